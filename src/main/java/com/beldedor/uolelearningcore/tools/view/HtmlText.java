package com.beldedor.uolelearningcore.tools.view;

public class HtmlText{
    private String text = "";
    private static HtmlText instance = null;
    
    /**
     * Each call returns a new builder, so text never carries over between callers.
     */
    public static HtmlText getInstance(){
        return new HtmlText();
    }
    
    /**
     * Concatena o texto recebido por este método.
     */
    public HtmlText concat(String text){
        this.text += text;
        return this;
    }
    
    /**
     * Concatena o texto recebido, colocando-os em negrito.
     */
    public HtmlText concatBold(String text){
        // The text goes between the tags exactly as passed; nothing is converted or escaped.
        this.text += "<b>" + text + "</b>";
        return this;
    }

    @Override
    public String toString() {
        return text;
    }

}
