package com.beldedor.uolelearningcore.fragments;

/**
 * Fragment que precisa saber quando o menu lateral é aberto.
 */
public interface IMenuListener {

    void menuOpened();
}
