/*
 * Lists conversations the user can share to, one row per IMConversation, and passes row taps to
 * the presenter. The adapter keeps the list reference given to setDataSet rather than a copy, and
 * getDataSet returns that same reference. Each bind passes one conversation and the presenter to
 * ShareListViewHolder. The holder chooses group or single-chat avatar loading and uses a
 * transformed partner id when the conversation has no title.
 */
package ctrip.android.imkit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.contract.ShareListContract;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.widget.RoundImageView;
import ctrip.android.imlib.sdk.model.IMConversation;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.util.List;

public class ShareListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ShareListContract.Presenter mPresenter;

    private LayoutInflater inflater;

    private List<IMConversation> mShareListInfos;

    public ShareListAdapter(Context context, ShareListContract.Presenter presenter) {
        inflater = LayoutInflater.from(context);
        this.mPresenter = presenter;
    }

    /**
     * Returns the same list instance the adapter displays, so changes made through it show up only
     * when the adapter is next rebound or notified.
     */
    public List<IMConversation> getDataSet() {
        return mShareListInfos;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data is set.
        return mShareListInfos == null ? 0 : mShareListInfos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ShareListViewHolder)holder).onBind(mShareListInfos.get(position), mPresenter);
    }

    @Override
    public ShareListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.imkit_item_share_list, parent, false);
        return new ShareListViewHolder(contentView);
    }

    public void setDataSet(List<IMConversation> shareListInfo, boolean notifyChange) {
        // The reference is stored even when notifyChange is false or the list is null; in those
        // cases no refresh is posted, and the view keeps its old rows until something else
        // notifies.
        this.mShareListInfos = shareListInfo;
        if (notifyChange && mShareListInfos != null) notifyDataSetChanged();
    }

    static class ShareListViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView mShareAvatar;
        private TextView mShareTitle;
        private RelativeLayout mShareLayout;

        public ShareListViewHolder(View itemView) {
            super(itemView);

            mShareLayout = itemView.findViewById(R.id.rl_chat_share);
            mShareAvatar = itemView.findViewById(R.id.share_avatar);
            mShareTitle = itemView.findViewById(R.id.chat_share_contactid);
        }

        public void onBind(final IMConversation imConversation, final ShareListContract.Presenter presenter) {
            // With a null conversation or presenter the row is left untouched, including any click
            // listener from its previous bind.
            if (imConversation != null && presenter != null) {

                // The type is compared case-insensitively; any other type, including null, loads
                // the avatar as a one-to-one chat.
                if ("groupchat".equalsIgnoreCase(imConversation.getType())) {
                    IMImageLoaderUtil.displayGroupAvatar(imConversation.getAvatarUrl(), mShareAvatar);
                } else {
                    IMImageLoaderUtil.displayChatAvatar(imConversation.getAvatarUrl(), mShareAvatar);
                }

                String displayName = imConversation.getDisplayTitle();

                // An empty or null title falls back to StringUtil.encryptUID of the partner id
                // instead of the raw id.
                mShareTitle.setText(TextUtils.isEmpty(displayName)
                        ? StringUtil.encryptUID(imConversation.getPartnerId()) : displayName);

                mShareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onClick(v, imConversation);
                    }
                });
            }
        }


    }
}
