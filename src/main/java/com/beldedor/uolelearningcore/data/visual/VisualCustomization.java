package com.beldedor.uolelearningcore.data.visual;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.beldedor.elearningapiservice.callback.OnResponseCallback;
import com.beldedor.elearningapiservice.exception.APICommunicationException;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.data.rest.cms.settings.SettingsRestService;
import com.beldedor.uolelearningcore.models.CompletedDisplayType;
import com.beldedor.uolelearningcore.models.settings.ExamColors;
import com.beldedor.uolelearningcore.models.settings.ExamSettings;
import com.beldedor.uolelearningcore.models.settings.RemoteSettings;
import com.beldedor.uolelearningcore.models.settings.nested.RemoteResources;
import com.beldedor.uolelearningcore.models.settings.nested.TextResources;
import com.beldedor.uolelearningcore.models.settings.nested.Variable;
import com.beldedor.uolelearningcore.tools.JsonUtil;
import com.beldedor.uolelearningcore.server.FilesManager;
import com.beldedor.uolelearningcore.tools.PictureUtil;
import com.beldedor.uolelearningcore.tools.ResourceHelper;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;

/**
 * look and examSettings are static, so every instance shares the same settings, including ones
 * made with the public constructor. Most getters need look to be loaded first and throw otherwise.
 * Only getVariables checks for null.
 */
public class VisualCustomization {

	/**
	 * OnSuccess gets the settings just received. onError gets the copy stored in preferences.
	 */
	public interface Callback {
		void OnSuccess(RemoteSettings settings);
		void onError(RemoteSettings settings, String message);
	}

	private static final String NO_IMAGE = "";
	private static final String TAG = "VisualCustomization";
	private static final String IMAGE_EXTENSION = "png";
	private static final String CSS_FILE_NAME = "custom_style.css";
	//
	// Private static members
	// -----------------------------------------------------------------------
	
	/* The VisualCustomization singleton */
	private static VisualCustomization singleton;
	private static ExamSettings examSettings;
	
	/* Used to define if the color elements comes from the phone application or tablet application */
	private static boolean isSmartphone;
	//
	// Members
	// -----------------------------------------------------------------------
	
	/* RemoteSettings properties */
	private static RemoteSettings look;
	private String externalDirPath;

	/* Preferences */
	private PreferencesManager prefs;
	
	// Application context
	private Context mContext;

	//
	// Constructors
	// -----------------------------------------------------------------------
	/**
	 * Creates a new VisualCustomization object
	 * @param context ApplicationContext
	 */
	public VisualCustomization(Context context) {
		// Keeping the application context means this object does not hold the caller's activity.
		mContext = context.getApplicationContext();
		prefs = PreferencesManager.getInstance(mContext);
	}
	
	/**
	 * Gets the initial VisualCustomization
	 * @param context Context
	 * @return VisualCustomization
	 */
	public static VisualCustomization getInstance(Context context) {
		// Later calls return the first instance and ignore their context. isSmartphone is set only
		// here, so if no instance came from getInstance it stays false, which selects the tablet
		// file.
		if(singleton != null) return singleton;
		singleton = new VisualCustomization(context);
		isSmartphone = !context.getResources().getBoolean(R.bool.is_tablet);
		return singleton;
	}

	/**
	 * Sets the remote settings data
	 * @param newLook RemoteSettings
	 */
	public void setSettings(RemoteSettings newLook) {
		look = newLook;
		// The bundled JSON then overwrites the properties, and the merged result is saved.
		refreshLook();
		storeRemoteFiles(look);
	}

	/**
	 * Fetches, off the main thread, the files the settings name: the login background (kept through
	 * PictureUtil), each image a "*_image" property names (as <ext>/.images/<name>.png, read by
	 * getImagesPath) and the custom CSS (read by getCSSFileContent). A file that cannot be fetched
	 * keeps its last copy.
	 */
	private void storeRemoteFiles(final RemoteSettings settings) {
		if (settings == null || settings.getRemoteResources() == null || settings.getImages() == null) return;
		new Thread(() -> {
			String background = settings.getImagesHolder(mContext).getLoginBackground();
			byte[] bytes = background == null ? null : fetch(background);
			if (bytes != null) {
				PictureUtil.savePicture(mContext, background, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
			}
			String dir = FilesManager.createDirTreeForImages(mContext);
			String baseUrl = settings.getImages().getBaseUrl();
			for (Map.Entry<String, String> property : settings.getProperties().entrySet()) {
				if (dir != null && baseUrl != null && property.getKey().endsWith("_image")) {
					String file = property.getValue() + "." + IMAGE_EXTENSION;
					store(fetch(baseUrl + file), new File(dir, file));
				}
			}
			String css = settings.getRemoteResources().getCss();
			if (css != null) {
				store(fetch(css), mContext.getFileStreamPath(CSS_FILE_NAME));
			}
		}).start();
	}

	private static byte[] fetch(String url) {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			Log.e(TAG, "Could not fetch " + url, e);
			return null;
		}
	}

	private static void store(byte[] bytes, File file) {
		if (bytes == null) return;
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		} catch (IOException e) {
			Log.e(TAG, "Could not store " + file, e);
		}
	}

	public void setExamSettings(ExamSettings examLook) {
		// Needs look to be set already.
		look.setExamColors(examLook);
		refreshLook();
	}

	public void setExamColors(ExamSettings examLook) {
		look.getRemoteResources().setExamcolors(examLook);
		prefs.storeExamLook(examLook);
	}

	/**
	 * FileNotFoundException must be caught before its parent IOException. On any failure look
	 * keeps its previous state and nothing is stored.
	 */
	private void refreshLook() {
		try {
			this.fetchLookFromFile();
		} catch (FileNotFoundException e) {
			Log.wtf("com.educacao.tag", "The file was not found", e);
		} catch (IOException e) {
			Log.wtf("com.educacao.tag", "Error while reading/writing the json file", e);
		} catch (JSONException e) {
			Log.wtf("com.educacao.tag", "Error while parsing the json", e);
		}
	}

	/**
	 * Gets the color for the property name param
	 * @param propName String
	 * @return int
	 */
	public int getColorForProperty(String propName) {
		// Two lookups: property name to colour name, then colour name to colour string. For
		// example, "#FF0000" is parsed to 0xFFFF0000. Missing entries give 0, and a malformed
		// string makes parseColor throw IllegalArgumentException.
		int result = 0;
		String colorName = look.getProperties().get(propName);
		if(colorName != null) {
			String c = look.getColors().get(colorName);
			if(c != null && !c.equals(""))
				result = Color.parseColor(c);
		}
		
		return result;
	}

	/**
	 * Returns the color for a given property for reaction and exam related elements
	 * @param viewName String
	 * @return int
	 */
	public int getExamColorForProperty(String viewName) {

		// Loaded from preferences once. Later storeExamLook calls do not change this cached copy.
		if(examSettings == null)
			examSettings = prefs.getExamLook();

		String colorValue = "";
		// There is no break, so the last entry with a matching name wins.
		for (ExamColors examColor : examSettings.getExamColors()) {
			colorValue = examColor.getName().equals(viewName) ? examColor.getValue() : colorValue;
		}
		// Fallback colour when no entry matches or the value is empty.
		int result = Color.RED;

		if(colorValue != null && !colorValue.equals(""))
			result = Color.parseColor(colorValue);
		return result;
	}

	/**
	 * Returns the setting value for a given property for reaction and exam related elements if active
	 * @param viewName String
	 * @return String
	 */
	public String getExamSettingForProperty(String viewName) {

		if(examSettings == null)
			examSettings = prefs.getExamLook();

		// "0" is returned when no entry matches.
		String settingValue = "0";
		for (ExamColors examColor : examSettings.getExamColors()) {
			settingValue = examColor.getName().equals(viewName) ? examColor.getValue() : settingValue;
		}

		return settingValue;
	}
	
	/**
	 * Lê a configuração de cores do arquivo JSON local (phone ou tablet)
	 */
	private void  fetchLookFromFile() throws IOException, JSONException {
		// Only the properties come from the bundled phone or tablet file. If look is unset, the
		// rest comes from preferences, and the merged look is saved.
		String jsonData = ResourceHelper.convertStreamToString(mContext.getResources().openRawResource((isSmartphone ? R.raw.configuration_phone : R.raw.configuration_tablet)),"UTF-8");
		if(look == null){
			look = this.prefs.getLook();
		}

		if(jsonData != null) {
			RemoteSettings newLook = readLookFromJSONString(jsonData);
			look.setProperties(newLook.getProperties());
		}
		this.prefs.storeLook(look);
	}

	private RemoteSettings readLookFromJSONString(String jsonData) throws JSONException {
		return JsonUtil.singleton().fromJson(jsonData, RemoteSettings.class);
	}

	/* Faz a requisição para buscar web service com definições de layout */
	public void fetchLookFromServerAsync(final Callback callback) {
		
		SettingsRestService svc = SettingsRestService.getInstance(mContext);
		
		svc.get(new OnResponseCallback<RemoteSettings>() {
			
			@Override
			public void onContentReceived(RemoteSettings remoteSettings) {
				// Server settings replace look whole, without the bundled properties that
				// refreshLook merges in.
				VisualCustomization.this.prefs.storeLook(remoteSettings);

				VisualCustomization.look = remoteSettings;
				callback.OnSuccess(remoteSettings);

			}
			
			@Override
			public void onContentFailed(APICommunicationException error) {
				Log.e("com.educacao.tag", "VisualCustomization.fetchLookFromServer() - Failed to obtain the look configuration from the server", error);
				// Falls back to the last stored look.
				look = VisualCustomization.this.prefs.getLook();
				callback.onError(look,error.getMessage());
			}
			
		});

	}

	/**
	 * Obtêm o conteúdo do arquivo CSS com as configurações do layout baixadas
	 * @return String
	 */
	public String getCSSFileContent() {
		String result;
		try {
			// Reads from app-private internal storage. A missing file yields NO_IMAGE instead of
			// an exception.
			FileInputStream fis = mContext.openFileInput(CSS_FILE_NAME);
			result = ResourceHelper.convertStreamToString(fis);
		}catch(FileNotFoundException e){
			Log.e("com.educacao.tag", String.format("Failed to read the css file:%s", e.getLocalizedMessage()));
			result = NO_IMAGE;
		}
		
		return result;
	}

	public boolean hasTextShadow() {
		return look.getTextShadow(mContext);
	}

	/**
	 * Obtêm ojeto com as variáveis para montagem do Layout
	 * @return Variable object
	 */
	public Variable getVariables() {
		if(look == null) return null;
		return look.getVariables();
	}

	/**
	 * Obtems a lista do recursos utilizados na criação da APP
	 * @return Lista com os recursos
	 */
	public RemoteResources getResources(){
		return look.getRemoteResources();
	}


	public float getAlphaThumbCompleted() {
		// completed_alpha is a percentage: 40 gives 0.4.
		return look.getVariables().completed_alpha / 100.0F;
	}

	public boolean isCompletedInfoEnabled() {
		// Tablets always show the info. Phones follow the content_completed_info flag.
		return !isSmartphone || look.getVariables().content_completed_info;
	}
	public CompletedDisplayType getContentCompletedDisplayType() {
		return look.getVariables().contentCompletedDisplayType;
	}
	public CompletedDisplayType getReactionEvaluationCompletedDisplayType() {
		return look.getVariables().reactionEvaluationCompletedDisplayType;
	}
	public CompletedDisplayType getExamCompletedDisplayType() {
		return look.getVariables().examCompletedDisplayType;
	}
	public boolean usePinning() {
		return look.getVariables().use_pinning;
	}
	/**
	 * Copia o arquivo CSS para o diretório informado e retorna o caminho relativo
	 * @param basePath String
	 * @return CSS file path
	 */
	public String copyCSSFile(String basePath) {
		String url = null;
		String cssContent = getCSSFileContent();
		if(cssContent != null){
			try {
				// The css directory must already exist, because FileOutputStream does not create
				// parent directories. Any failure returns null, and success returns the path
				// relative to basePath.
				File f = new File(basePath + "/css/" + CSS_FILE_NAME);
				FileOutputStream os = new FileOutputStream(f);
	
				try {
					os.write(cssContent.getBytes());
				} finally {
					os.close();
				}
				url = "/css/"+CSS_FILE_NAME;
			}catch(Exception e){
			}
		}
		
		return url;
	}

	/**
	 * Obtêm a lista de informações textuais para as telas
	 * @return Lista de textos
	 */
	public TextResources getTextResources(){
		return look.getRemoteResources().getTexts();
	}
	
	
	private String getAbsoluteImageFilesPath() {
		// Cached once resolved. It stays null, and is retried on the next call, while external
		// storage is unavailable.
		if (null == this.externalDirPath) {
			File dir = mContext.getExternalFilesDir(null);
			if (null != dir) {
				this.externalDirPath = dir.getAbsolutePath() + "/.images/";
			}
		}
		return this.externalDirPath;
	}
	
	/**
	 * Obtêm o caminho completo para as imagens baixadas do servidor remoto
	 * @param imageName String
	 * @return String
	 */
	public String getImagesPath(String imageName) {
		return imageName == null ? String.format("file://%s/%s.%s", getAbsoluteImageFilesPath(), NO_IMAGE, IMAGE_EXTENSION) : String.format("file://%s/%s.%s", getAbsoluteImageFilesPath(), imageName, IMAGE_EXTENSION);
	}
	
	/**
	 * Gets the value associated with the given property name
	 * @param propName String
	 * @return String
	 */
	public String getValueForProperty(String propName) {
		return look.getProperties().get(propName);
	}
}
