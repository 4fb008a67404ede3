/*
 * Confirmation dialog shown before an agreement is revoked. It shows Chinese or English text
 * depending on the device language. Either button reports the choice to the OnCloseListener and
 * then dismisses the dialog. Tapping outside does not close it, but the back key still cancels it
 * without calling the listener, since setCancelable is left at its default.
 */
package cn.com.talletia.android.sign.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.talletia.android.sign.R;
import cn.com.talletia.android.sign.util.SignUtil;

/**
 * <p>Title: CommomDialog.java</p>
 * <p>Description: 撤销协议前的确认/取消对话框</p>
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    private OnCloseListener listener;

    public CommomDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_commom);
        setCanceledOnTouchOutside(false);
        TextView content = (TextView) findViewById(R.id.sign_dialog_content);
        Button confirm = (Button) findViewById(R.id.sign_dialog_confirm);
        Button cancel = (Button) findViewById(R.id.sign_dialog_cancel);
        //设置不同语言文字
        if (SignUtil.isLoaclLanIsZh()) {
            content.setText(R.string.sign_revoke_confirm_text);
            confirm.setText(R.string.sign_revoke_accept_text);
            cancel.setText(R.string.cancel);
        } else {
            content.setText(R.string.sign_revoke_confirm_text_en);
            confirm.setText(R.string.sign_revoke_accept_text_en);
            cancel.setText(R.string.cancel_en);
        }
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the confirm button, which in practice means cancel, reports
        // false.
        boolean isConfirm = v.getId() == R.id.sign_dialog_confirm;
        // A null listener is allowed; the dialog then just closes.
        if (listener != null) {
            listener.onClick(this, isConfirm);
        }
        // Dismissal happens after the listener returns, so the listener does not need to dismiss
        // the dialog itself.
        dismiss();
    }

    /**
     * 对话框关闭监听，confirm 为 true 表示确认
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
