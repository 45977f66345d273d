package com.beldedor.uolelearningcore.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Categoria lida do JSON do CMS, com suas subcategorias e seus conteúdos.
 */
public class Category {

    private int id;
    private String name;
    private String description;
    private String background;
    private String duration;
    private String size;
    @SerializedName("total_contents")
    private int totalContents;
    private long update;
    private ArrayList<Category> categories;
    private ArrayList<Content> contents;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getBackground() {
        return background;
    }

    public String getDuration() {
        return duration;
    }

    public String getSize() {
        return size;
    }

    public int getTotalContents() {
        return totalContents;
    }

    public long getUpdate() {
        return update;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ArrayList<Content> getContents() {
        return contents;
    }

    public void setContents(ArrayList<Content> contents) {
        this.contents = contents;
    }

    /**
     * Uma categoria criada só com o identificador ainda não tem nome nem subcategorias e precisa
     * ser buscada no servidor.
     */
    public boolean isValid() {
        return name != null && categories != null;
    }

    /**
     * Soma o tamanho dos conteúdos ainda não baixados, cada um com suas próprias regras de
     * pré-requisito e compressão.
     */
    public long getFileSize(Context context) {
        long totalSize = 0;
        if (contents != null) {
            for (Content content : contents) {
                if (!content.isDownloaded(context))
                    totalSize += content.getFileSize();
            }
        }

        return totalSize;
    }
}
