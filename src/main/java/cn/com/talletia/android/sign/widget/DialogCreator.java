/*
 * Builds a loading dialog from its own layout with caller-supplied text. The dialog can be closed
 * neither by the back key nor by an outside tap, so the caller must dismiss it once the work ends.
 */
package cn.com.talletia.android.sign.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.talletia.android.sign.R;

/**
 * <p>Title: DialogCreator.java</p>
 * <p>Description: 创建签署页面用到的对话框</p>
 */
public class DialogCreator {

    /**
     * 加载框：转圈和提示文字，不可取消
     * @param context
     * @param text 提示文字
     * @return
     */
    public static Dialog createGroupLoadingDialog(Context context, String text) {
        // A null parent is fine here because setContentView attaches the view to the dialog's
        // window.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sign_loading, null);
        TextView loadingText = (TextView) view.findViewById(R.id.sign_loading_text);
        loadingText.setText(text);
        Dialog dialog = new Dialog(context, R.style.sign_dialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
