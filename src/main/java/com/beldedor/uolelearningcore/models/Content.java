package com.beldedor.uolelearningcore.models;

import android.content.Context;

import com.annimon.stream.Stream;
import com.google.common.net.MediaType;
import com.google.gson.annotations.SerializedName;
import com.beldedor.uolelearningcore.database.dao.ContentDataDAO;
import com.beldedor.uolelearningcore.database.dao.DownloadsDataDAO;
import com.beldedor.uolelearningcore.server.FilesManager;
import com.beldedor.uolelearningcore.tools.DateUtils;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Content item read from JSON through Gson; several getters supply defaults when a field is
 * missing.
 */
public class Content {

    /**
     * This is not final, so changing it alters every later size estimate. At 2.5, 1,000,000 bytes
     * become 2,500,000.
     */
    public static float COMPRESSED_CONTENT_SIZE_MULTIPLIER = 2.5f;

    /**
     * Tin Can (xAPI) endpoint, credentials and actor, read from the "tincan_" JSON keys.
     */
    @SerializedName("tincan_endpoint")
    private String endpoint;
    @SerializedName("tincan_auth")
    private String auth;
    @SerializedName("tincan_actor")
    private String actor;
    /**
     * Prerequisite content; while it is not closed, getFileSize reports 0 and isBlocked can report
     * true.
     */
    private Content requirement;
    private String update;
    private String id;
    @SerializedName("title")
    private String name;
    private String code;
    private String description;
    /**
     * Kept as the raw JSON string; getRetrieveType converts it on every call.
     */
    @SerializedName("type")
    private String retrieveType;
    private String thumb;
    @SerializedName("contentDown")
    private String downloadURL;
    @SerializedName("contentStream")
    private String streamURL;
    private String duration;
    @SerializedName("has_reaction_evaluation")
    private boolean hasReactionEvaluation;
    private String size;
    private int pages;
    private boolean closed;
    private ReactionEvaluation reactionEvaluation;

    /**
     * Still read as a fallback by getMediaType and by getFileSize.
     */
    @Deprecated
    private String openingType;

    private String mediaType;
    private ContentStatus status;
    @SerializedName("content_type")
    private ContentType contentType;
    @SerializedName("has_exam")
    private boolean hasExam;
    private Exam exam;
    @SerializedName("categories")
    private List<Category> parentCategories;
    private ArrayList<ContentTrack> tracks;

    public ContentType getContentType() {
        if(contentType == null) {
            // A missing content_type is read as VIDEOAULAS.
            return ContentType.VIDEOAULAS;
        }
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public String getOpeningType() {
        if(openingType != null) {
            return openingType;
        } else {
            // A missing openingType is reported as the WEB type string.
            return OpeningType.WEB.getOpeningType();
        }
    }

    public void setOpeningType(String openingType) {
        this.openingType = openingType;
    }

    public ArrayList<ContentTrack> getTracks() {
        return tracks;
    }

    public boolean hasTracks() {
        // Null and empty track lists both count as no tracks.
        return tracks != null && !tracks.isEmpty();
    }

    public boolean hasStreaming() {
        if(tracks == null) {
            return false;
        }

        // True as soon as one track has a streaming URL; an empty list gives false.
        for(ContentTrack t: tracks) {
            if(t.getStreamingURL() != null)
                return true;
        }

        return false;
    }

    public MediaType getMediaType() {
        if(mediaType != null) {
            // An explicit mediaType takes precedence over openingType; it must be a string that
            // Guava's MediaType.parse accepts.
            return MediaType.parse(mediaType);
        }
        return extractMediaTypeFromOpeningType();
    }

    private MediaType extractMediaTypeFromOpeningType() {
        // With neither mediaType nor openingType set, the content is treated as a ZIP package.
        if(openingType == null) {
            return MediaType.ZIP;
        }

        // Only NATIVE, compared ignoring case, maps to MP4 video; every other value maps to ZIP.
        return openingType.equalsIgnoreCase(OpeningType.NATIVE.toString()) ?  MediaType.MP4_VIDEO : MediaType.ZIP;
    }

    public void setTracks(ArrayList<ContentTrack> tracks) {
        this.tracks = tracks;
    }

    /**
     * Identificador único do conteúdo.
     */
    public String getId() {
        return id;
    }

    /**
     * Modifica o identificador único do conteúdo.
     *
     * @param id o novo identificador.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Define como deve ser realizada a recuperação do conteúdo.
     */
    public RetrieveType getRetrieveType() {
        // The stored string must match a RetrieveType constant name ignoring case; a null or
        // unknown value throws.
        return RetrieveType.valueOf(retrieveType.toUpperCase());
    }

    /**
     * Modifica a maneira como a busca do conteúdo será realizada.
     *
     * @param retrieveType o tipo de busca do conteúdo.
     */
    public void setRetrieveType(RetrieveType retrieveType) {
        this.retrieveType = retrieveType.getType();
    }

    /**
     * A URL da imagem de destaque do conteúdo.
     */
    public String getThumb() {
        return thumb;
    }

    /**
     * Modifica a URL da imagem de destaque do conteúdo.
     *
     * @param thumb a nova URL da imagem de destaque.
     */
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Retorna a URL de download do conteúdo.
     */
    public String getDownloadURL() {
        return downloadURL;
    }

    /**
     * Modifica a URL de download do conteúdo.
     *
     * @param downloadURL a nova URL de download.
     */
    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    /**
     * Retorna a URL de streaming do conteúdo.
     */
    public String getStreamURL() {
        return streamURL;
    }

    /**
     * Modifica a URL de streaming do conteúdo.
     *
     * @param streamURL a nova URL de streaming.
     */
    public void setStreamURL(String streamURL) {
        this.streamURL = streamURL;
    }

    /**
     * Retorna a duração do conteúdo.
     */
    public String getDuration() {
        return duration;
    }

    /**
     * Modifica a duração do conteúdo.
     *
     * @param duration a nova duração do conteúdo.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Retorna o tamanho do conteúdo.
     *
     * @return o tamanho do conteúdo.
     */
    public String getSize() {
        return size;
    }

    /**
     * Modifica o tamanho do conteúdo.
     *
     * @param size o novo tamanho do conteúdo.
     */
    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Retorna a quantidade de páginas de um PDF ou SCORM.
     *
     * @return a quantidade de páginas.
     */
    public int getPages() {
        return pages;
    }

    /**
     * Modifica a quantidade de páginas do conteúdo.
     *
     * @param pages a nova quantidade de páginas.
     */
    public void setPages(int pages) {
        this.pages = pages;
    }

    /**
     * Retorna se o conteúdo está concluido.
     *
     * @return true se estiver concluido.
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Modifica se o conteúdo está concluido.
     *
     * @param closed true se estiver concluido.
     */
    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * Retorna informações da pesquisa de satisfação.
     */
    public ReactionEvaluation getReactionEvaluation() {
        return reactionEvaluation;
    }

    public Exam getExam() {
        return exam;
    }

    public void setExam(Exam exam) {
        this.exam = exam;
    }

    /**
     * Modifica as informações da pesquisa de satisfação.
     *
     * @param reactionEvaluation as novas informações da pesquisa.
     */
    public void setReactionEvaluation(ReactionEvaluation reactionEvaluation) {
        this.reactionEvaluation = reactionEvaluation;
    }

    /**
     * Construtor básico para um conteúdo.
     */
    public Content() {
    }

    /**
     * Construtor de um objeto com dados de um conteúdo.
     *
     * @param id                  identificador do conteúdo.
     * @param name                nome do conteúdo (não utilizado).
     * @param retrieveType        define o tipo de busca do conteúdo.
     * @param instructions        não utilizado.
     * @param thumb               a URL da imagem de destaque do conteúdo.
     * @param downloadURL         a URL de download do conteúdo.
     * @param streamURL           a URL de streaming do conteúdo.
     * @param duration            a duração do conteúdo.
     * @param size                o tamanho do conteúdo.
     * @param pages               a quantidade de página do PDF ou SCORM.
     * @param closed              se a atividade está concluida.
     * @param reactionEvaluation  informações da pesquisa de satisfação.
     * @param tracks              as trilhas do conteúdo.
     */
    public Content(String id, String name, RetrieveType retrieveType, String instructions,
                   String thumb, String downloadURL, String streamURL, String duration, String size,
                   int pages, boolean closed, ReactionEvaluation reactionEvaluation, ArrayList<ContentTrack> tracks) {
        this.id = id;
        // Name and instructions are not stored; retrieveType must not be null.
        this.retrieveType = retrieveType.getType();
        this.thumb = thumb;
        this.downloadURL = downloadURL;
        this.streamURL = streamURL;
        this.duration = duration;
        this.size = size;
        this.pages = pages;
        this.closed = closed;
        this.reactionEvaluation = reactionEvaluation;
        this.tracks = tracks;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Date getLastUpdate(){
        // The update string is the timestamp source; ContentData.setContent parses the same field
        // as a long.
        return DateUtils.timestampToDate(update);
    }

    public long getFileSize() {
        // Raw size in bytes, taken from the size string.
        long fileSize = FilesManager.convertToBytes(size);
        // A prerequisite that is not yet closed makes this content count as zero bytes.
        if(getRequirement() != null && !getRequirement().isClosed()) {
            fileSize = 0;
        } else {
            // Conteúdos não nativos são compactados; estima o tamanho descompactado
            if ((openingType != null) && !openingType.equals(OpeningType.NATIVE.getOpeningType())) {
                // The long is multiplied by a float and truncated back to long, so 1,000,001 bytes
                // become 2,500,002. A null openingType keeps the raw size.
                fileSize *= COMPRESSED_CONTENT_SIZE_MULTIPLIER;
            }
        }

        return fileSize;
    }

    public boolean isDownloaded(Context context) {
        // Any download record counts, whatever its status.
        return getDownloadStatus(context) != null;
    }

    public DownloadStatus getDownloadStatus(Context context) {
        DownloadsDataDAO downloadDao = new DownloadsDataDAO(context);
        PreferencesManager preferences = PreferencesManager.getInstance(context);
        // The lookup is per content id and current username, so another user's download is not
        // found.
        DownloadData data = downloadDao.getByContentId(this.id, preferences.retrieveUsername());
        return data != null ? data.getStatus() : null;
    }

    public List<Category> getParentCategories() {
        return parentCategories;
    }

    public void setParentCategories(List<Category> parentCategories) {
        this.parentCategories = parentCategories;
    }

    public boolean hasDownload() {
        // The content's own URL is enough; otherwise any track with a download URL counts.
        if(downloadURL != null) {
            return true;
        }

        if(hasTracks()) {
            for (ContentTrack t : tracks) {
                if (t.getDownloadURL() != null) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isCompleted() {
        // Only COMPLETED counts here; EXAM_PENDING does not, unlike ContentStatus.isFinished.
        return status == ContentStatus.COMPLETED;
    }

    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;

        if (object instanceof Content) {
            // Equality rests on the id alone; all other fields are ignored.
            sameSame = this.id.equals(((Content) object).getId());
        }

        return sameSame;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public boolean isConcluded(Context context) {
        ContentDataDAO contentDataDao = new ContentDataDAO(context);
        PreferencesManager preferences = PreferencesManager.getInstance(context);
        // Reads the cached conclusion flag for the current user, not the status field.
        ContentData data = contentDataDao.get(this.id, preferences.retrieveUsername());
        return data.isConcluded();
    }
    public boolean isBlocked(Context context){
        // The conditions are evaluated left to right, so the database lookup in isConcluded runs
        // only when the in-memory checks already point to blocked.
        return (requirement != null && !requirement.isClosed() && status != ContentStatus.COMPLETED) && !requirement.isConcluded(context);
    }

    public Content getRequirement() {
        return requirement;
    }

    public boolean isAvailableOnlyOnWeb() {
        return getRetrieveType() == RetrieveType.WEB_ONLY;
    }
    public boolean hasExam() {
        // An EXAM_PENDING status counts as having an exam even when has_exam is false.
        return hasExam || getStatus() == ContentStatus.EXAM_PENDING;
    }

    public boolean hasReactionEvaluation() {
        return hasReactionEvaluation;
    }

    public ContentStatus getStatus() {
        return status;
    }

    public boolean isExamAvailableOnlyOnWeb() {
        // Same status test as the second half of hasExam.
        return status == ContentStatus.EXAM_PENDING;
    }

    public void setStatus(ContentStatus status) {
        this.status = status;
    }

    public boolean isVrVideo() {
        // True if any track is a VR video; an empty list gives false.
        return hasTracks() && Stream.of(tracks).anyMatch(ContentTrack::isVrVideo);
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }
}
