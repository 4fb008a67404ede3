/*
 * Shows the user's sign records for each privacy policy version in a RecyclerView. On create, it
 * loads the account, app ID and area from the saved sign data, sets a Chinese or English title and
 * queries the list through SignListManager. The response handler refills the shared list and
 * refreshes the adapter, or reports the failure to the app's callback. The adapter receives a
 * detail callback that runs the same query again. The app callback is a static field that is set
 * before the activity starts and cleared in onDestroy.
 */
package cn.com.talletia.android.sign.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.sign.R;
import cn.com.talletia.android.sign.SignAppActivity;
import cn.com.talletia.android.sign.adapter.SignHistoryAdapter;
import cn.com.talletia.android.sign.config.SignCofig;
import cn.com.talletia.android.sign.entity.SignHistoryEntity;
import cn.com.talletia.android.sign.entity.SignReasultData;
import cn.com.talletia.android.sign.http.response.SignQueryListResponse;
import cn.com.talletia.android.sign.interfaces.SignCallBackToApplication;
import cn.com.talletia.android.sign.interfaces.SignHistoryDetailCallBack;
import cn.com.talletia.android.sign.manager.SignDataSpManager;
import cn.com.talletia.android.sign.manager.SignListManager;
import cn.com.talletia.android.sign.util.SignUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私政策各版本列表：账号、APPID、地区取自 SignHelper.init 保存的签署数据，
 * 点击某一版本进入 SignHistoryDetailActivity，详情页签署或撤销后重新查询列表。
 */
public class SignHistoryActivity extends SignAppActivity {

    private static final String TAG = SignHistoryActivity.class.getSimpleName();
    /**
     * 在页面创建前由 startActivity 保存，onDestroy 时清除
     */
    private static SignCallBackToApplication mSignCallBackToApplication;

    /**
     * This one list instance is shared with the adapter by reference and is cleared and refilled
     * in place, so notifyDataSetChanged shows the new rows.
     */
    private final List<SignHistoryEntity> mList = new ArrayList<SignHistoryEntity>();
    private SignHistoryAdapter mAdapter;
    private String account;
    private String appId;
    private String fromArea;

    public static void startActivity(Context context, SignCallBackToApplication signCallBackToApplication) {
        // The callback is kept in a static field, so every instance shares it and each call
        // replaces it.
        mSignCallBackToApplication = signCallBackToApplication;
        Intent intent = new Intent(context, SignHistoryActivity.class);
        // NEW_TASK is needed because context may not be an Activity, for example an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 详情页签署或撤销成功后刷新列表
     */
    SignHistoryDetailCallBack signHistoryDetailCallBack = new SignHistoryDetailCallBack() {
        @Override
        public void onSuccess(boolean changed) {
            // changed is not checked, so any success reloads the whole list.
            querySignList();
        }
    };

    BaseAsyncHttpResponseHandler<SignQueryListResponse> listResponseHandler = new BaseAsyncHttpResponseHandler<SignQueryListResponse>() {
        @Override
        public void onSuccessTrans(SignQueryListResponse responseModelVO) {
            super.onSuccessTrans(responseModelVO);
            // Progress is hidden first on every handler path, so the indicator shown by
            // querySignList is always closed.
            hideProgress();
            // Every part must be present and the bo code must equal CODE_HTTP_SUCCESS. For
            // example, a successful bo with a null other still counts as a failure and leaves the
            // displayed list unchanged.
            if (responseModelVO == null || responseModelVO.getBo() == null
                    || !SignCofig.CODE_HTTP_SUCCESS.equals(responseModelVO.getBo().getCode())
                    || responseModelVO.getOther() == null) {
                failed("querySignList response is error...");
                return;
            }
            // The list is cleared before adding, so a refresh replaces the old records instead of
            // appending to them; a null userSignList leaves it empty.
            mList.clear();
            if (responseModelVO.getOther().getUserSignList() != null) {
                mList.addAll(responseModelVO.getOther().getUserSignList());
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailureTrans(SignQueryListResponse responseModelVO) {
            super.onFailureTrans(responseModelVO);
            hideProgress();
            // onFailureTrans has no message to pass on, so a fixed text is reported; onFailure
            // passes its content through.
            failed("querySignList onFailureTrans...");
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            hideProgress();
            failed(content);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sign_history);

        // If no sign data is saved, this is null and account, appId and fromArea stay null, but
        // the query still runs with them.
        SignReasultData signReasultData = SignDataSpManager.getInstance().readSignDataFromSp(mContext);
        if (signReasultData != null) {
            account = signReasultData.getUserId();
            appId = signReasultData.getAppId();
            fromArea = signReasultData.getFromArea();
        }

        TextView title = (TextView) findViewById(R.id.sign_history_title);
        title.setText(SignUtil.isLoaclLanIsZh() ? R.string.privacy_policy : R.string.privacy_policy_en);
        findViewById(R.id.sign_history_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.sign_history_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter gets the same list instance that the handler fills, plus the detail callback
        // that queries again and the app callback.
        mAdapter = new SignHistoryAdapter(mContext, mList, signHistoryDetailCallBack, mSignCallBackToApplication);
        recyclerView.setAdapter(mAdapter);

        // This is the first load; later loads come only from the detail callback.
        querySignList();
    }

    private void querySignList() {
        showProgress();
        SignListManager.getIns().querySignList(this, account, appId, fromArea, listResponseHandler);
    }

    /**
     * Logs the message and forwards it; if no app callback is set, the failure is only logged.
     */
    private void failed(String errMsg) {
        Log.i(TAG, "querySignList failed : " + errMsg);
        if (mSignCallBackToApplication != null) {
            mSignCallBackToApplication.onFailed(errMsg);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static reference keeps the app callback from outliving this screen;
        // failures that arrive after this are only logged.
        mSignCallBackToApplication = null;
        super.onDestroy();
    }
}
