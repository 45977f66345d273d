package com.beldedor.uolelearningcore.data.dto;

import com.beldedor.uolelearningcore.data.vo.UnsentContent;

import java.util.List;

/**
 * Lote de acessos ou conclusões de conteúdos enviado ao CMS: {"contents":[...]}.
 */
public class UnsentDataDTO {

    private List<UnsentContent> contents;

    public UnsentDataDTO(List<UnsentContent> contents) {
        this.contents = contents;
    }
}
