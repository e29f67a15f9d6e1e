/*
 * Shows the members of one group in a list so the user can pick one, and reports the choice or a
 * cancel through the event bus, tagged with the caller's request id. The first resume after a view
 * is created shows a loading dialog and asks ChatGroupManager to load the members. The answer
 * arrives as a LoadGroupMemberEvent, which closes the dialog, filters and orders the members and
 * hands them to the inner adapter. Each row's click posts a ChooseGroupMemberEvent with that
 * member and, except for the group-setting request id, dismisses the fragment. The event
 * subscription is registered in onActivityCreated and dropped in onDestroyView.
 */
package ctrip.android.imkit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.imkit.R;
import ctrip.android.imkit.manager.ChatGroupManager;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.IMImageLoaderUtil;
import ctrip.android.imkit.viewmodel.events.ChooseGroupMemberEvent;
import ctrip.android.imkit.viewmodel.events.LoadGroupMemberEvent;
import ctrip.android.imkit.widget.LoadingDialogFragment;
import ctrip.android.imkit.widget.RoundImageView;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.model.IMGroupMember;
import ctrip.android.imlib.sdk.utils.LogUtils;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.UserRoleUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ChooseGroupMemberFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in onActivityCreated.
     */
    public static final String EXTRA_TITLE      = "extra_title";
    public static final String EXTRA_REQUEST_ID = "extra_request_id";
    public static final String EXTRA_GROUP_ID   = "extra_group_id";

    private RecyclerView                 recyclerView;
    private ChooseGroupMemberAdapter     adapter;
    private TextView                     titleView;
    private String                       title;
    private String                       groupId;
    private String                       requestId;
    /**
     * Set on the first onResume of a view and cleared in onDestroyView, so member loading runs
     * once per created view.
     */
    private boolean                      isFirstIn;
    private View                         cancleView;
    /**
     * Created on the first resume and closed again by the member-load event handler.
     */
    private LoadingDialogFragment        mDialogFragment;

    /**
     * All three values go into the arguments bundle, so they are read back from it even after the
     * framework recreates the fragment.
     */
    public static ChooseGroupMemberFragment newInstance(String groupId, String titile, String requestId) {
        Bundle args = new Bundle();
        ChooseGroupMemberFragment fragment = new ChooseGroupMemberFragment();
        args.putString(EXTRA_TITLE, titile);
        args.putString(EXTRA_REQUEST_ID, requestId);
        args.putString(EXTRA_GROUP_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments nothing below runs: the list gets no adapter, no event subscription is
        // made and the cancel button gets no listener.
        if (getArguments() != null) {
            title = getArguments().getString(EXTRA_TITLE);
            groupId = getArguments().getString(EXTRA_GROUP_ID);
            requestId = getArguments().getString(EXTRA_REQUEST_ID);

            recyclerView = (RecyclerView) $(getView(), R.id.chat_group_choose_recycler);
            adapter = new ChooseGroupMemberAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            EventBusManager.register(this);

            // titleView and cancleView were looked up in onCreateView, which runs before
            // onActivityCreated, so they are already set here.
            titleView.setText(title);
            cancleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClicked(v);
                }
            });
        }
    }

    /**
     * Posts a result with no member and a false flag so the requester can tell a cancel from a
     * choice, then closes the fragment.
     */
    public void onCancelClicked(View view) {
        EventBusManager.post(new ChooseGroupMemberEvent(requestId, null, false));
        dismissSelf();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imkit_choose_group_member_fragment, container, false);
        titleView = view.findViewById(R.id.chat_group_choose_title_text);
        cancleView = view.findViewById(R.id.chat_group_choose_back_button);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusManager.unregister(this);
        // Clearing the flag makes the next view created for this fragment load members again on
        // its first resume.
        isFirstIn = false;
    }

    /**
     * Receives the reply to loadGroupMembers. The dialog is closed first whatever the outcome; on
     * failure or a null list the adapter keeps its previous rows.
     */
    @Subscribe
    public void onEvent(LoadGroupMemberEvent event) {
        LoadingDialogFragment.refreshDialog(getContext(), mDialogFragment, false);

        if (event.success && event.groupMembers != null) {
            try {
                List<IMGroupMember> others = new ArrayList<>();
                List<IMGroupMember> vTalents = new ArrayList<>();
                int size = event.groupMembers.size();
                String currentUser = IMSDK.getService(IMLoginService.class).currentAccount();
                for (int i = 0; i < size; i++) {
                    IMGroupMember groupMember = event.groupMembers.get(i);
                    String userId = groupMember.getUserId();
                    int userRole = groupMember.getUserRole();
                    // Rows with an empty user id are dropped, and the signed-in account is dropped
                    // only when the request id is group_chat_request_id; both comparisons ignore
                    // case.
                    if (!TextUtils.isEmpty(userId) && !(StringUtil.equalsIgnoreCase(userId, currentUser) && StringUtil.equalsIgnoreCase(requestId, "group_chat_request_id"))) {
                        if (UserRoleUtil.isVLeader(userRole)) {
                            vTalents.add(groupMember);
                        } else {
                            others.add(groupMember);
                        }
                    }
                }
                // VLeader members come first and everyone else after, each part keeping the loaded
                // order. Example: loaded [A, B(VLeader), C] becomes [B, A, C].
                vTalents.addAll(others);
                adapter.setGroupMembers(vTalents);

            } catch (Exception e) {
                LogUtils.e("error at load group member", e == null ? "" : e.getMessage());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // isFirstIn becomes true after the first resume of each view. Only that resume shows the
        // dialog and requests members; later resumes keep the current list.
        if (!isFirstIn) {
            isFirstIn = true;
            mDialogFragment = new LoadingDialogFragment(getContext());
            LoadingDialogFragment.refreshDialog(getContext(), mDialogFragment, true);

            ChatGroupManager.instance().loadGroupMembers(groupId);
        }
    }

    /**
     * Holds its own list; setGroupMembers replaces the contents rather than swapping the list
     * reference.
     */
    public class ChooseGroupMemberAdapter extends RecyclerView.Adapter<ChooseGroupMemberViewHolder> {

        public List<IMGroupMember> groupMembers = new ArrayList<>();

        @Override
        public int getItemCount() {
            return groupMembers.size();
        }

        @Override
        public void onBindViewHolder(ChooseGroupMemberViewHolder chooseGroupMemberViewHolder, int position) {
            chooseGroupMemberViewHolder.setGroupMember(groupMembers.get(position));
        }

        @Override
        public ChooseGroupMemberViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with no parent, so the row has no layout params until the view holder sets
            // them.
            return new ChooseGroupMemberViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.chat_group_member_item, null));
        }

        /**
         * A null list leaves the current rows untouched but still triggers a full refresh.
         */
        public void setGroupMembers(List<IMGroupMember> members) {
            if (members != null) {
                groupMembers.clear();
                groupMembers.addAll(members);
            }

            notifyDataSetChanged();
        }
    }

    public class ChooseGroupMemberViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView    ivAvatar;
        private TextView           tvName;
        private TextView           tvLeader;

        public ChooseGroupMemberViewHolder(View itemView) {
            super(itemView);

            ivAvatar = itemView.findViewById(R.id.chat_group_choose_avatar);
            tvName = itemView.findViewById(R.id.chat_group_choose_uid);
            tvLeader = itemView.findViewById(R.id.chat_group_member_director);

            // Gives the row the full screen width and content height, since inflating without a
            // parent left it without layout params.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(itemView.getResources()
                    .getDisplayMetrics().widthPixels,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public void setGroupMember(final IMGroupMember member) {
            IMImageLoaderUtil.displayChatAvatar(member.getPortraitUrl(), ivAvatar);
            String nickName = member.getDisPlayPersonName();
            tvName.setText(nickName);
            itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reports the chosen member with a true flag. For the
                            // choose_for_group_setting request the fragment stays open, so each
                            // further pick posts another event.
                            EventBusManager.post(new ChooseGroupMemberEvent(requestId, member, true));
                            if (!TextUtils.equals(requestId, "choose_for_group_setting")) {
                                dismissSelf();
                            }
                        }
                    });
            // The badge shows for VTalent as well as VLeader members, while only VLeader members
            // are moved to the top of the list.
            if (UserRoleUtil.isVTalent(member.getUserRole()) || UserRoleUtil.isVLeader(member.getUserRole())) {
                tvLeader.setVisibility(View.VISIBLE);
            } else {
                tvLeader.setVisibility(View.GONE);
            }
        }
    }
}
