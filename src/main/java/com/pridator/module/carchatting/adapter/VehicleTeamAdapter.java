/*
 * Shows a list of teammates, each row with a round avatar loaded through Glide, a nickname and a
 * leader or member badge. The list is held by reference: setTeammates swaps it in without a
 * refresh, so the caller must call notifyDataSetChanged afterwards, as VehicleTeamFragment does.
 * Row taps go to an optional listener set with setItemClickListener.
 */
package com.pridator.module.carchatting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.pridator.chat.model.bean.TeammateInfo;
import com.pridator.commons.AbsMogoApplication;
import com.pridator.eagle.core.utilcode.mogo.glide.GlideApp;
import com.pridator.module.carchatting.R;
import com.pridator.module.common.glide.SkinAbleBitmapTarget;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class VehicleTeamAdapter extends RecyclerView.Adapter<VehicleTeamAdapter.VehicleTeamViewHolder> {
    private Context mContext;
    /**
     * Not copied; a null list yields zero rows, but onBindViewHolder expects every entry to be
     * non-null.
     */
    private List<TeammateInfo> teammates;

    /**
     * Null until setItemClickListener is called; taps before that do nothing.
     */
    private VehicleTeamItemClickListener mClickListener;

    public VehicleTeamAdapter(Context context, List<TeammateInfo> teammateInfo) {
        this.mContext = context;
        teammates = teammateInfo;
    }

    /**
     * Replaces the list without notifying RecyclerView; call a notify method afterwards or rows
     * keep stale data.
     */
    public void setTeammates(List<TeammateInfo> teammates) {
        this.teammates = teammates;
    }

    @NonNull
    @Override
    public VehicleTeamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VehicleTeamViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.module_car_chatting_launcher_teammate_item,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VehicleTeamViewHolder holder, int position) {
        TeammateInfo teammateInfo = teammates.get(position);
        // These options, including the error image, go to SkinAbleBitmapTarget rather than to the
        // request, which sets only the placeholder and the crop.
        RequestOptions requestOptions = new RequestOptions()
                .circleCrop()
                .placeholder(R.mipmap.module_carchatting_default_head_img)
                .error(R.mipmap.module_carchatting_default_head_img);
        // Glide is given the application context, so the request is not tied to the lifecycle of
        // this row's screen.
        GlideApp.with(AbsMogoApplication.getApp().getApplicationContext())
                .asBitmap()
                // 设置要加载的url地址或者资源id
                .load(teammateInfo.getHeadImgUrl())
                // 设置占位图，可以是drawable也可以是资源id
                .placeholder(R.mipmap.module_carchatting_default_head_img)
                .circleCrop()
                .into(new SkinAbleBitmapTarget(holder.moduleCarchattingCivHead, requestOptions));
        // The default nickname is used only for null; an empty nickname is shown as it is.
        holder.moduleCarchattingTvNickname.setText(teammateInfo.getNickName() == null ? "蘑菇车主" : teammateInfo.getNickName());
        // Leaders get the leader text, background and color. Everyone else gets the member text,
        // background and color.
        if (teammateInfo.getVehicleTeamLeader()) {
            holder.moduleCarchattingTvIdentity.setText("队长");
            holder.moduleCarchattingTvIdentity.setBackgroundResource(R.drawable.module_carchatting_team_teammate_leader_bg);
            holder.moduleCarchattingTvIdentity.setTextColor(
                    mContext.getResources().getColor(R.color.module_carchatting_team_leader));
        } else {
            holder.moduleCarchattingTvIdentity.setText("队员");
            holder.moduleCarchattingTvIdentity.setBackgroundResource(R.drawable.module_carchatting_team_teammate_follower_bg);
            holder.moduleCarchattingTvIdentity.setTextColor(
                    mContext.getResources().getColor(R.color.module_carchatting_team_member));
        }

        // The lambda captures the position and teammate at bind time, so a tap reports the values
        // from the row's last bind.
        holder.itemView.setOnClickListener(view -> {
            if (mClickListener != null) {
                mClickListener.onItemClickListener(position, teammateInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return teammates == null ? 0 : teammates.size();
    }

    /**
     * Holds the three views of one row, looked up once when the row is inflated so that each bind
     * skips findViewById.
     */
    static class VehicleTeamViewHolder extends RecyclerView.ViewHolder {
        private TextView moduleCarchattingTvIdentity;
        private CircleImageView moduleCarchattingCivHead;
        private TextView moduleCarchattingTvNickname;

        public VehicleTeamViewHolder(@NonNull View itemView) {
            super(itemView);

            moduleCarchattingTvIdentity = itemView.findViewById(R.id.module_carchatting_tv_identity);
            moduleCarchattingCivHead = itemView.findViewById(R.id.module_carchatting_civ_head);
            moduleCarchattingTvNickname = itemView.findViewById(R.id.module_carchatting_tv_nickname);
        }
    }

    public void setItemClickListener(VehicleTeamItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Receives a row tap with the row's position and its teammate.
     */
    public interface VehicleTeamItemClickListener {
        void onItemClickListener(int position, TeammateInfo teammateInfo);
    }
}
