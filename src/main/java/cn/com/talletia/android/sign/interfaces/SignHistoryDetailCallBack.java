/*
 * Notifies the history list after a sign or revoke; SignHistoryActivity ignores changed and always
 * queries again.
 */
package cn.com.talletia.android.sign.interfaces;

/**
 * 协议详情页签署或撤销成功后通知列表页
 */
public interface SignHistoryDetailCallBack {

    void onSuccess(boolean changed);
}
