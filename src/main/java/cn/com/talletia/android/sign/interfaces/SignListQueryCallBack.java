package cn.com.talletia.android.sign.interfaces;

/**
 * 签约列表查询回调（SignListManager 保存，未调用成员）
 */
public interface SignListQueryCallBack {
}
