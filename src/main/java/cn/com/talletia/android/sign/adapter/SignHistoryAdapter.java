/*
 * RecyclerView adapter that renders each privacy-policy history entry as a row and opens its
 * detail screen when the row is tapped. onBindViewHolder fills the row from the entity at that
 * position. It picks Chinese or English labels from SignUtil's locale check, and hides the
 * sign-date and latest-version blocks when they do not apply. The adapter does not call the two
 * callbacks given to the constructor. It hands them, together with the tapped entity, to
 * SignHistoryDetailActivity.
 */
package cn.com.talletia.android.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.sign.R;
import cn.com.talletia.android.sign.entity.SignHistoryEntity;
import cn.com.talletia.android.sign.interfaces.SignCallBackToApplication;
import cn.com.talletia.android.sign.interfaces.SignHistoryDetailCallBack;
import cn.com.talletia.android.sign.util.SignUtil;
import cn.com.talletia.android.sign.view.SignHistoryDetailActivity;

import java.util.List;

/**
 *
 * <p>Title: SignHistoryAdapter.java</p>
 *
 */
public class SignHistoryAdapter  extends RecyclerView.Adapter<SignHistoryAdapter.MyViewHolder> {
    /**
     * The backing list is held by reference and may be null, which getItemCount reports as zero
     * rows.
     */
    private List<SignHistoryEntity> list;

    /**
     * Not used by the adapter itself; it is forwarded unchanged to the detail screen on every row
     * click.
     */
    private  SignCallBackToApplication signCallBackToApplication;
    private SignHistoryDetailCallBack signHistoryDetailCallBack;
    /**
     * Supplies the label strings and is the context used to start the detail activity.
     */
    private Context context;

    public SignHistoryAdapter(Context context,
                              List<SignHistoryEntity> list,
                              SignHistoryDetailCallBack signHistoryDetailCallBack,
                               SignCallBackToApplication signCallBackToApplication
                              ){
        this.context = context;
        this.list=list;
        this.signCallBackToApplication=signCallBackToApplication;
        this.signHistoryDetailCallBack=signHistoryDetailCallBack;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /**
         * 获取子布局实例化，避免重用相似布局，造成View,无法重用问题
         *
         */
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sign_history,parent,false);
        MyViewHolder myViewHolder =new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Binding only happens for positions below getItemCount, so the list here is non-null and
        // the index is in range.
        final SignHistoryEntity signHistoryEntity = list.get(position);
        holder.publishDate.setText(signHistoryEntity.getPublicDate());
        // The label language follows the device locale, not the entity. The version text is the
        // version label directly followed by getTreatyVersion(), with no separator added between
        // them.
        if(SignUtil.isLoaclLanIsZh()) {
            holder.versionCode.setText(context.getText(R.string.privacy_policy_version)
                    +signHistoryEntity.getTreatyVersion());
            holder.sign_date_title.setText(context.getText(R.string.sign_date));
            holder.publish_date_title.setText(context.getText(R.string.publish_date));

        }else{
            holder.versionCode.setText(context.getText(R.string.privacy_policy_version_en)
                    +signHistoryEntity.getTreatyVersion());
            holder.sign_date_title.setText(context.getText(R.string.sign_date_en));
            holder.publish_date_title.setText(context.getText(R.string.publish_date_en));
        }

        // A row with a null or empty create date hides the whole sign-date block instead of
        // showing a blank value. Both branches set visibility because holders are recycled and may
        // carry the previous row's state.
        String signDate = signHistoryEntity.getCreateDate();
        if (StringUtil.isEmpty(signDate)){
            holder.lin_sign_data.setVisibility(View.GONE);
        }else{
            holder.lin_sign_data.setVisibility(View.VISIBLE);
            holder.signDate.setText(signDate);
        }

        // The badge text is a fixed literal and is not taken from the localized resources.
        if (signHistoryEntity.isLastest()){
            holder.lin_lastest_version.setVisibility(View.VISIBLE);
            holder.isLastest.setText("New");
        }else{
            //复用的item需要重新隐藏
            holder.lin_lastest_version.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a recycled holder opens the entity now at this
        // position; the final local is what the listener captures.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignHistoryDetailActivity.startActivity(context,
                        signHistoryEntity,
                        signHistoryDetailCallBack,
                        signCallBackToApplication);
            }
        });
    }


    /**
     * 获取数量
     */
    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (list!=null && list.size()>0){
            return list.size();
        }else{
            return 0;
        }
    }

    /**
     * 初始化
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView versionCode;
        TextView publishDate;
        TextView signDate;
        TextView isLastest;
        TextView sign_date_title;
        TextView publish_date_title;
        LinearLayout lin_lastest_version;
        LinearLayout lin_sign_data;


        /**
         * Views are looked up once per holder, so binding avoids repeated findViewById calls. The
         * casts require item_sign_history to declare these ids with these widget types.
         */
        public MyViewHolder(View view){
            super(view);
            versionCode = (TextView) view.findViewById(R.id.sign_versioncode);
            publishDate = (TextView) view.findViewById(R.id.publish_date);
            signDate = (TextView) view.findViewById(R.id.sign_date);
            isLastest = (TextView) view.findViewById(R.id.lastest_version);
            sign_date_title = (TextView) view.findViewById(R.id.sign_date_title);
            publish_date_title = (TextView) view.findViewById(R.id.publish_date_title);
            lin_lastest_version = (LinearLayout) view.findViewById(R.id.lin_lastest_version);
            lin_sign_data = (LinearLayout) view.findViewById(R.id.lin_sign_data);
        }
    }

}
