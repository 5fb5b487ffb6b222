/*
 * Stand-in for the app-update library (com.azhon.appupdate): told which update dialog button was clicked.
 */
package com.azhon.appupdate.listener;

public interface OnButtonClickListener {
    int UPDATE = 0;
    int CANCEL = 1;

    void onButtonClick(int id);
}
