/*
 * Remote app settings read by Gson: messages, resources (colours, exam colours, texts, images),
 * configuration, update and push settings, optional forgot-password and sign-up blocks, and a
 * free-form properties map. Most getters reach straight through nested objects, so they expect the
 * matching section to be present; only hasForgotPassword and hasSignUp test for absence.
 * getMessageHolder and getImagesHolder copy parsed values into shared holders, so they belong
 * after parsing and before code that reads those holders.
 */
package com.beldedor.uolelearningcore.models.settings;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.beldedor.uolelearningcore.models.settings.nested.ForgotPassword;
import com.beldedor.uolelearningcore.models.settings.nested.ImageResources;
import com.beldedor.uolelearningcore.models.settings.nested.RemoteConfiguration;
import com.beldedor.uolelearningcore.models.settings.nested.RemoteMessages;
import com.beldedor.uolelearningcore.models.settings.nested.RemoteResources;
import com.beldedor.uolelearningcore.models.settings.nested.SignUp;
import com.beldedor.uolelearningcore.models.settings.nested.Variable;
import com.beldedor.uolelearningcore.tools.holder.MessageHolder;
import com.beldedor.uolelearningcore.tools.holder.RemoteImagesHolder;

import java.util.HashMap;
import java.util.List;

public class RemoteSettings {

    private RemoteMessages messages;
    /**
     * Read from and written to the JSON key "resources" rather than the field name.
     */
    @SerializedName("resources")
    private RemoteResources remoteResources;
    private RemoteConfiguration configuration;
    private String update;

    /**
     * Stays null when the key is absent, which hasForgotPassword reports.
     */
    @SerializedName("forgot_password")
    private ForgotPassword forgotPassword;

    @SerializedName("sign_up")
    private SignUp signUp;

    public RemoteResources getRemoteResources() { return remoteResources; }

    public HashMap<String, String> getColors() { return remoteResources.getColors(); }

    public List<ExamColors> getExamColors() { return remoteResources.getExamcolors().getExamColors(); }

    /**
     * Replaces the whole ExamSettings object inside resources, not a single colour entry.
     */
    public void setExamColors(ExamSettings examSettings) { remoteResources.setExamcolors(examSettings); }

    public void setColors(HashMap<String,String> colors) {
        remoteResources.setColors(colors);
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getTextTerms() { return remoteResources.getTexts().textTerms; }

    public String getTextAgreement() { return remoteResources.getTexts().textAgreement; }

    /**
     * The context argument is unused here; the text comes straight from the parsed resources, as
     * it does in getPasswordPlaceholder.
     */
    public String getUsernamePlaceholder(Context context) {
        return remoteResources.getTexts().textUserPlaceholder;
    }

    public String getPasswordPlaceholder(Context context) {
        return remoteResources.getTexts().textPasswordPlaceholder;
    }

    public boolean getVariableUpdateAvailable() {
        return configuration.getAppUpdate().updateAvailable;
    }

    public boolean getTextShadow(Context context) {
        return configuration.getVariables().text_shadow;
    }

    public String getAnalyticsId() { return configuration.getVariables().google_analytics_id; }

    /**
     * True only when pushwoosh_id is non-null and non-blank after trimming, and sender_id is
     * non-null and non-blank. The null test on pushwoosh_id must run first, because
     * getPushwooshApplicationId trims it. A sender of "  " gives false at the trim check.
     */
    public boolean isPushwooshEnabled() { return configuration.getPushNotifications().pushwoosh_id != null &&
            getPushwooshProjectId() != null && !(getPushwooshProjectId().trim().isEmpty()) && !getPushwooshApplicationId().isEmpty();
    }

    public String getTextUsernameDescription() {
        return remoteResources.getTexts().textUsernameDescription;
    }

    public String getTextPasswordDescription() {
        return remoteResources.getTexts().textPasswordDescription;
    }

    /**
     * Returns the push sender_id, which isPushwooshEnabled requires to be non-blank.
     */
    public String getPushwooshProjectId() { return configuration.getPushNotifications().sender_id; }

    /**
     * Trims, so a whitespace-only id reads as empty. A null pushwoosh_id throws here, which is why
     * isPushwooshEnabled checks it first.
     */
    public String getPushwooshApplicationId() { return configuration.getPushNotifications().pushwoosh_id.trim(); }

    public SignUp getSignUp() {
        return signUp;
    }

    public ForgotPassword getForgotPassword() {
        return forgotPassword;
    }

    public String getUpdateAvailableMessage() {
        return configuration.getAppUpdate().textUpdateAvailable;
    }

    public boolean hasTextUpdateAvailable() {
        // False for null, empty or whitespace-only text; "  " trims to "" and gives false.
        return getUpdateAvailableMessage() != null && !getUpdateAvailableMessage().trim().equals("");
    }

    public boolean hasUpdateSkip() { return configuration.getAppUpdate().skipUpdate; }

    public MessageHolder getMessageHolder(Context context) {
        // The holder is filled from remote text only when both the error and alert blocks are
        // present. If either is null, the instance is returned without being written to. The
        // messages object itself is read without a null check.
        return messages.getErrorMessages() != null && messages.getAlertMessages() != null ? buildHolder(context) : MessageHolder.getInstance(context);
    }

    public RemoteImagesHolder getImagesHolder(Context context) {
        // init is given the current images on every call and always runs before getInstance
        // fetches the holder.
        RemoteImagesHolder.init(getImages());
        return RemoteImagesHolder.getInstance(context);
    }

    @SerializedName("properties")
    private HashMap<String,String> properties = new HashMap<>();

    public HashMap<String, String> getProperties() {
        return properties;
    }

    public void setProperties(HashMap<String, String> properties) {
        this.properties = properties;
    }

    @Override
    public String toString() {
        // Uses a fresh Gson with the same SerializedName keys, so the output names, such as
        // resources and sign_up, match the input format.
        return new Gson().toJson(this);
    }

    /**
     * Writes every alert and error text into the instance from MessageHolder.getInstance and
     * returns that same instance. The search placeholder comes from the resource texts, so
     * remoteResources must also be present.
     */
    private MessageHolder buildHolder(Context context) {
        MessageHolder messageHolder = MessageHolder.getInstance(context);
        messageHolder.setDownload(messages.getAlertMessages().download);
        messageHolder.setDeleteDownload(messages.getAlertMessages().deleteDownload);
        messageHolder.setCancelDownload(messages.getAlertMessages().cancelDownload);
        messageHolder.setUpdateContent(messages.getAlertMessages().contentUpdate);
        messageHolder.setAccountCreated(messages.getAlertMessages().accountCreated);
        messageHolder.setPendingExamSubmission(messages.getAlertMessages().examPendingSubmission);
        messageHolder.setLogout(messages.getAlertMessages().logout);
        messageHolder.setAppUpdate(messages.getAlertMessages().appUpdate);
        messageHolder.setResetPassword(messages.getAlertMessages().resetPassword);
        messageHolder.setAuthentication(messages.getErrorMessages().invalidCredentials);
        messageHolder.setNetwork(messages.getErrorMessages().network);
        messageHolder.setStorageCategory(messages.getErrorMessages().storageCategory);
        messageHolder.setStorageContent(messages.getErrorMessages().storageContent);
        messageHolder.setUnknown(messages.getErrorMessages().unknown);
        messageHolder.setUsername(messages.getErrorMessages().emptyUsername);
        messageHolder.setPassword(messages.getErrorMessages().emptyPassword);
        messageHolder.setMenuNetworkError(messages.getErrorMessages().offlineMode);
        messageHolder.setOfflineSearch(messages.getErrorMessages().offlineSearch);
        messageHolder.setShortKeyword(messages.getErrorMessages().shortKeyword);
        messageHolder.setNoResults(messages.getErrorMessages().noResults);
        messageHolder.setInvalidAccount(messages.getErrorMessages().invalidAccount);
        messageHolder.setExternalAccountInvalid(messages.getErrorMessages().externalAccountInvalid);
        messageHolder.setExternalAccountBlocked(messages.getErrorMessages().externalAccountBlocked);
        messageHolder.setAccountExists(messages.getErrorMessages().accountExists);
        messageHolder.setExamInvalidSumission(messages.getErrorMessages().examInvalidSubmission);
        messageHolder.setExamErrorSubmission(messages.getErrorMessages().examErrorSubmission);
        messageHolder.setStartExam(messages.getErrorMessages().startExam);
        messageHolder.setExamTimeout(messages.getErrorMessages().examErrorTimeout);
        messageHolder.setPinningError(messages.getErrorMessages().pinningError);
        // Timeout and unavailable have no remote text of their own; they reuse the network and
        // unknown error texts.
        messageHolder.setTimeout(messages.getErrorMessages().network);
        messageHolder.setUnavailable(messages.getErrorMessages().unknown);
        messageHolder.setSearchPlaceholder(remoteResources.getTexts().textSearchPlaceholder);
        return messageHolder;
    }

    /**
     * Only a null test, so an empty forgot_password object still counts as present.
     */
    public boolean hasForgotPassword() {
        return forgotPassword != null;
    }

    public boolean hasSignUp() {
        return signUp != null;
    }

    public Variable getVariables() {
        return configuration.getVariables();
    }

    public ImageResources getImages() {
        return remoteResources.getImages();
    }
}
