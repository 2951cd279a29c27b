/*
 * Receives the consent dialog's result: refuse calls onCancel, agree calls onOk.
 */
package com.dralelix.moxf;

public interface DialogCallBack {
        void onCancel();//取消

        void onOk();//确定
    }
