/*
 * Base activity for the sign screens. On creation it applies the module's locale configuration and
 * builds a single loading dialog, which subclasses show and hide from any thread through
 * showProgress and hideProgress. The isAppActivityFinish flag is set by both finish and onDestroy,
 * and once it is set both progress methods return without posting work. onDestroy then dismisses
 * the dialog before the window is torn down.
 */
package cn.com.talletia.android.sign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.com.talletia.android.sign.util.SignUtil;
import cn.com.talletia.android.sign.widget.DialogCreator;

/**
 * <p>Title: SignAppActivity.java</p>
 */
public class SignAppActivity extends Activity {

    /**
     * description：加载框
     */
    protected Dialog mDialog;
    protected Context mContext;
    protected boolean isAppActivityFinish;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        isAppActivityFinish = false;
        SignUtil.attachBaseContext(mContext);
        SignUtil.setConfiguration(mContext);
        // Built once here and reused for every show and hide pair; both progress methods check it
        // for null before touching it.
        mDialog = DialogCreator.createGroupLoadingDialog(mContext, getString(R.string.loading));

    }

    /**
     * @brief 打开加载框
     */
    public void showProgress() {
        //返回主线程更新ui
        if (isAppActivityFinish || isFinishing()) {
            return;
        }
        // The posted runnable checks the flag again, because finish may run between posting and
        // execution.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    //判断此刻dialog是否为null
                if (!isAppActivityFinish && mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
            }
        });
    }

    /**
     * @brief 关闭加载框
     */
    public void hideProgress() {
        if (isAppActivityFinish || isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // From here on showProgress and hideProgress stop posting work, even before onDestroy is
        // reached.
        isAppActivityFinish = true;
    }

    @Override
    protected void onDestroy() {
        // The flag is raised before dismissing, so a runnable still queued from showProgress sees
        // it and does not show the dialog again.
        isAppActivityFinish = true;
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
