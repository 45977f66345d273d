package com.beldedor.uolelearningcore.models;

/**
 * Linha da tabela CategoryContentDownloads: um conteúdo baixado junto com a sua categoria.
 */
public class CategoryContentDownload {

    private String categoryId;
    private String contentId;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
