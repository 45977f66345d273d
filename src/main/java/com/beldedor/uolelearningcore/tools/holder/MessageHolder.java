/*
 * Holds configurable user-facing message texts in a process-wide instance that is restored from
 * PreferencesManager on first use. Each getter with a fallback returns the stored text when it is
 * non-blank and otherwise reads the bundled string resource through the held Context. The other
 * getters return the stored field as is, which may be null. getMessage and getLoginErrorMessage
 * translate an HttpError into one of these texts, and a few getters fill a placeholder token.
 * setInstance swaps in a new holder and stores it through the same preferences manager.
 */
package com.beldedor.uolelearningcore.tools.holder;

import android.content.Context;

import com.google.gson.Gson;
import com.beldedor.elearningapiservice.model.enums.HttpError;
import com.beldedor.uolelearningcore.R;
import com.beldedor.uolelearningcore.data.vo.Recipients;
import com.beldedor.uolelearningcore.tools.sharedpreferences.PreferencesManager;

public class MessageHolder {

    /**
     * Shared holder; once it is set, getInstance returns it whatever context is passed.
     */
    private static MessageHolder instance;
    /**
     * Assigned only inside getInstance, so setInstance depends on getInstance having run first.
     */
    private static PreferencesManager prefs;

    /**
     * transient keeps Gson from serializing the Context in toString and leaves it null in any
     * holder Gson builds, until getInstance or the second constructor assigns one.
     */
    private transient Context mContext;

    /**
     * Override texts; null or blank values fall back to resources in the getters that have a
     * fallback.
     */
    private String authentication;
    private String network;
    private String unknown;
    private String forbidden;
    private String userBlocked;
    private String noResults;
    private String offlineSearch;
    private String shortKeyword;
    private String timeout;
    private String unavailable;
    private String menuNetworkError;
    private String invalidAccount;
    private String appUpdate;
    private String cancelDownload;
    private String deleteDownload;
    private String download;
    private String logout;
    private String updateContent;
    private String storageCategory;
    private String storageContent;
    private String username;
    private String password;
    private String resetPassword;
    private String externalAccountBlocked;
    private String externalAccountInvalid;
    private String accountCreated;
    private String accountExists;
    private String searchPlaceholder;
    private String pinningError;
    private String startExam;
    private String examInvalidSumission;
    private String examErrorSubmission;
    private String pendingExamSubmission;
    private String examTimeout;

    /**
     * Tokens are replaced literally with String.replace and are not format specifiers. The
     * reset-password and sign-up tokens are the same text.
     */
    private static final String ERROR_SIZE_STRING_REPLACE_FORMAT = "%size";
    private static final String RESET_PASSWORD_STRING_REPLACE_FORMAT = "%recipients";
    private static final String SIGN_UP_STRING_REPLACE_FORMAT = "%recipients";
    private static final String ERROR_EXAM_QUESTIONS_UNANSWERED = "%questions";

    /**
     * Only the first call reads preferences and stores the context. Later calls return the cached
     * holder and ignore their argument.
     */
    public static MessageHolder getInstance(Context context){

        if(instance == null){

            prefs = new PreferencesManager(context);
            instance = prefs.retrieveMessageHolder();
            instance.mContext = context;
        }

        return instance;

    }

    /**
     * Empty holder whose fallback getters need a context, which this constructor leaves null.
     */
    public MessageHolder(){}

    /**
     * Supplies the context directly without touching preferences, so fallbacks can resolve
     * resources.
     */
    public MessageHolder(Context mockedContext){
        mContext = mockedContext;
    }

    /**
     * Replaces the shared holder and stores it. The new holder keeps whatever context it already
     * carried.
     */
    public static void setInstance(MessageHolder holder){
        instance = holder;
        prefs.storeMessageHolder(holder);
    }

    /**
     * Generic error text: UNAUTHORIZED and FORBIDDEN both give the forbidden text, and any status
     * outside the four listed, e.g. NETWORK_CONNECT_TIMEOUT, gives the unknown text.
     */
    public String getMessage(HttpError httpError){

        String message;

        switch(httpError){
            case UNAUTHORIZED:
                message = getForbidden();
                break;
            case FORBIDDEN:
                message = getForbidden();
                break;
            case UNAVAILABLE:
                message = getUnavailable();
                break;
            case REQUEST_TIMEOUT:
                message = getTimeout();
                break;
            default:
                message = getUnknown();
                break;
        }

        return message;
    }

    /**
     * Login variant: UNAUTHORIZED gives the authentication text, FORBIDDEN the user-blocked text,
     * and NETWORK_CONNECT_TIMEOUT the network text, which has no resource fallback and may be
     * null.
     */
    public String getLoginErrorMessage(HttpError httpError){

        String message;

        switch(httpError){
            case UNAUTHORIZED:
                message = getAuthentication();
                break;
            case FORBIDDEN:
                message = getLoginForbidden();
                break;
            case UNAVAILABLE:
                message = getUnavailable();
                break;
            case REQUEST_TIMEOUT:
                message = getTimeout();
                break;
            case NETWORK_CONNECT_TIMEOUT:
                message = getNetworkError();
                break;
            default:
                message = getUnknown();
                break;
        }

        return message;
    }

    /**
     * Reached only through getLoginErrorMessage for UNAUTHORIZED.
     */
    private String getAuthentication() {
        return isValidString(authentication) ? authentication : mContext.getString(R.string.error_401);
    }

    /**
     * Example: the text "Needs %size free" with estimatedSize "120 MB" returns "Needs 120 MB
     * free". Every occurrence of the token is replaced.
     */
    public String getStorageCategoryError(String estimatedSize){
        String categoryError = isValidString(storageCategory) ? storageCategory
                : mContext.getString(R.string.dialog_no_free_space_message_category);
        return categoryError.replace(ERROR_SIZE_STRING_REPLACE_FORMAT, estimatedSize);
    }

    /**
     * Same token substitution as the category variant, using the content-level text and its own
     * fallback resource.
     */
    public String getStorageContentError(String estimatedSize){
        String contentError =  isValidString(storageContent) ? storageContent
                : mContext.getString(R.string.dialog_no_free_space_message_content);
        return contentError.replace(ERROR_SIZE_STRING_REPLACE_FORMAT, estimatedSize);
    }

    private String getUnknown() {
        return isValidString(unknown) ? unknown : mContext.getString(R.string.error_unkown);
    }

    private String getForbidden() {
        return isValidString(forbidden) ? forbidden : mContext.getString(R.string.error_403);
    }

    public void setForbidden(String forbidden) {
        this.forbidden = forbidden;
    }

    public void setUnavailable(String unavilable) {
        this.unavailable = unavilable;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public void setMenuNetworkError(String menuNetworkError) {
        this.menuNetworkError = menuNetworkError;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setInvalidAccount(String invalidAccount) {
        this.invalidAccount = invalidAccount;
    }

    public void setCancelDownload(String cancelDownload) {this.cancelDownload = cancelDownload;}

    public void setDeleteDownload(String deleteDownload) {
        this.deleteDownload = deleteDownload;
    }

    public void setLogout(String logout){
        this.logout = logout;
    }

    public void setAppUpdate(String appUpdate) {
        this.appUpdate = appUpdate;
    }

    public void setShortKeyword(String shortKeyword) {
        this.shortKeyword = shortKeyword;
    }

    public void setNoResults(String noResults) {
        this.noResults = noResults;
    }

    public void setOfflineSearch(String offlineSearch) {
        this.offlineSearch = offlineSearch;
    }

    public void setUpdateContent(String updateContent){this.updateContent = updateContent;}

    public void setAuthentication(String authentication){
        this.authentication = authentication;
    }

    public void setNetwork(String network){
        this.network = network;
    }

    public void setStorageCategory(String storageCategory) {
        this.storageCategory = storageCategory;
    }

    public void setStorageContent(String storageContent) {
        this.storageContent = storageContent;
    }

    public void setUnknown(String unknown) {
        this.unknown = unknown;
    }

    public void setUserBlocked(String userBlocked) { this.userBlocked = userBlocked; }


    private String getUnavailable() {
        return isValidString(unavailable) ? unavailable : mContext.getString(R.string.error_503);
    }

    /**
     * Returns the raw field with no resource fallback, so the result may be null or blank.
     */
    public String getNetworkError(){
        return network;
    }

    /**
     * Whitespace-only counts as missing: "  " trims to empty and returns false, which sends the
     * caller to its resource fallback.
     */
    private boolean isValidString(String messageError){
        return messageError != null && !messageError.trim().equals("");
    }

    public String getTimeout(){
        return isValidString(timeout) ? timeout : mContext.getString(R.string.error_408);
    }

    /**
     * Also reached through getLoginErrorMessage for FORBIDDEN; falls back to the user-blocked
     * resource.
     */
    public String getLoginForbidden() {
        return isValidString(userBlocked) ? userBlocked : mContext.getString(R.string.warning_msg_user_blocked);
    }

    /**
     * Unlike getNetworkError, this menu text falls back to a resource when blank.
     */
    public String getMenuNetworkError(){
        return isValidString(menuNetworkError) ? menuNetworkError : mContext.getString(R.string.menu_navigation_network_error);
    }

    public String getShortKeywordError(){
        return isValidString(shortKeyword) ? shortKeyword : mContext.getString(R.string.search_error_too_short);
    }

    public String getNoResults(){
        return isValidString(noResults) ? noResults : mContext.getString(R.string.search_no_results);
    }

    public String getOfflineSearch(){
        return isValidString(offlineSearch) ? offlineSearch : mContext.getString(R.string.search_local_content);
    }

    public String getUsername(){
        return isValidString(username) ? username : mContext.getString(R.string.warning_msg_invalid_username);
    }

    public String getPassword(){
        return isValidString(password) ? password : mContext.getString(R.string.warning_msg_invalid_password);
    }

    public String getUpdateContent() {
        return isValidString(updateContent) ? updateContent : mContext.getString(R.string.dialog_content_out_of_date_message);
    }

    public String getCancelDownload() {
        return isValidString(cancelDownload) ? cancelDownload : mContext.getString(R.string.dialog_cancel_content_detail);
    }

    public String getDeleteDownload() {
        return isValidString(deleteDownload) ? deleteDownload : mContext.getString(R.string.dialog_delete_content_detail);
    }

    /**
     * Like several getters below, returns the stored field with no fallback.
     */
    public String getAppUpdate() {
        return this.appUpdate;
    }

    public String getLogout() {
        return isValidString(logout) ? logout : mContext.getString(R.string.logout_confirm_message);
    }

    public String getDownload() {
        return isValidString(this.download) ? this.download : mContext.getString(R.string.download_confirm_message);
    }

    public void setDownload(String message){
        this.download = message;
    }

    public String getInvalidAccountError(){
        return this.invalidAccount;
    }

    /**
     * Needs resetPassword set and recipients non-null, because nothing substitutes a resource
     * before replace. The token becomes whatever Recipients.toString returns.
     */
    public String getResetPassword(Recipients recipients) {
        return resetPassword.replace(RESET_PASSWORD_STRING_REPLACE_FORMAT, recipients.toString());
    }

    public void setResetPassword(String resetPassword) {
        this.resetPassword = resetPassword;
    }

    public String getExternalAccountBlocked() {
        return externalAccountBlocked;
    }

    public void setExternalAccountBlocked(String externalAccountBlocked) {
        this.externalAccountBlocked = externalAccountBlocked;
    }

    public String getExternalAccountInvalid() {
        return externalAccountInvalid;
    }

    public void setExternalAccountInvalid(String externalAccountInvalid) {
        this.externalAccountInvalid = externalAccountInvalid;
    }

    /**
     * Same rule as getResetPassword, using the sign-up text and token.
     */
    public String getAccountCreated(Recipients recipients) {
        return accountCreated.replace(SIGN_UP_STRING_REPLACE_FORMAT, recipients.toString());
    }

    public void setAccountCreated(String accountCreated) {
        this.accountCreated = accountCreated;
    }

    public String getAccountExists(){
        return this.accountExists;
    }

    public void setAccountExists(String accountExists) {
        this.accountExists = accountExists;
    }

    public String getSearchPlaceholder(){
        return this.searchPlaceholder;
    }

    public void setSearchPlaceholder(String searchPlaceholder) {
        this.searchPlaceholder = searchPlaceholder;
    }

    public void setPinningError(String pinningError){
        this.pinningError = pinningError;
    }

    public String getPinningError(){
        return this.pinningError;
    }

    /**
     * Serializes every non-static, non-transient field to JSON, so the context is left out.
     */
    @Override
    public String toString(){
        return new Gson().toJson(this);
    }

    public void setPendingExamSubmission(String pendingExamSubmission) {
        this.pendingExamSubmission = pendingExamSubmission;
    }

    public void setExamInvalidSumission(String examInvalidSumission) {
        this.examInvalidSumission = examInvalidSumission;
    }

    public void setExamErrorSubmission(String examErrorSubmission) {
        this.examErrorSubmission = examErrorSubmission;
    }

    public void setStartExam(String startExam) {
        this.startExam = startExam;
    }

    public void setExamTimeout(String examTimeout) { this.examTimeout = examTimeout; }

    public String getExamTimeout() {
        return examTimeout;
    }

    public String getStartExam(){return startExam;}

    public String getExamErrorSubmission(){
        return examErrorSubmission;
    }

    /**
     * examInvalidSumission must be set. Each %questions token becomes questionNumber, e.g. "Answer
     * %questions" with "3" gives "Answer 3".
     */
    public String getExamInvalidSumission(String questionNumber){
        return examInvalidSumission.replace(ERROR_EXAM_QUESTIONS_UNANSWERED, questionNumber);
    }

    public String getPendingExamSubmission(){
        return this.pendingExamSubmission;
    }
}
