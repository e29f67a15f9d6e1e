/*
 * Renders a chat row for a file message, showing the file name, the formatted size, an icon picked
 * from the name's extension, and a progress spinner while the file is still uploading. The holder
 * subscribes to the event bus for upload events and ties that subscription to the row being
 * attached to the window. setData records the bound message's local id. The event handler and the
 * attach callback both compare against that id to decide whether the spinner is shown. Tapping the
 * file area posts a click event that carries the bound message and the side of the row.
 */
package ctrip.android.imkit.widget.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.imkit.R;
import ctrip.android.imkit.manager.ChatMessageManager;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.viewmodel.ImkitChatMessage;
import ctrip.android.imkit.viewmodel.events.ChatFileMessageClickEvent;
import ctrip.android.imlib.sdk.event.IMFileUploadEvent;
import ctrip.android.imlib.sdk.model.IMFileMessage;
import ctrip.android.imlib.sdk.msg.IMSendMessageManager;
import ctrip.android.imlib.sdk.utils.FileUtil;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ChatUserFileMessageHolder extends BaseChatUserMessageHolder<IMFileMessage> {
	private TextView mFileName;
	private TextView mFileSize;
	private ImageView mFileTypeImg;
	private ProgressBar mFileUploading;

	/**
	 * Local id of the currently bound message. It is null until the first setData, and it is
	 * compared by onEvent and by the attach callback so that a recycled row reacts only to its own
	 * upload.
	 */
	private String localId;

	/**
	 * Tracks bus registration so that the attach and detach callbacks never register twice and
	 * never unregister a holder that is not registered.
	 */
	private boolean registered;

	public ChatUserFileMessageHolder(Context context, boolean isSelf) {
		super(context, isSelf);
		// Registration happens at construction and follows the row's window attachment afterwards,
		// so upload events reach this holder while it is on screen, whatever message it is bound to.
		CtripEventBus.register(this);
		registered = true;
		itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (!registered) {
					CtripEventBus.register(ChatUserFileMessageHolder.this);
					registered = true;
				}
				// Upload state can change while the row is detached and unsubscribed, so on
				// reattach it is read again from the send manager.
				if (localId != null && mFileUploading != null) {
					mFileUploading.setVisibility(IMSendMessageManager.isUploading(localId) ? View.VISIBLE : View.GONE);
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				if (registered) {
					CtripEventBus.unregister(ChatUserFileMessageHolder.this);
					registered = false;
				}
			}
		});
		itemView.findViewById(R.id.file_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// message is the base holder's message at tap time, so the event always refers to
				// whatever message is bound when the tap happens.
				EventBusManager.post(new ChatFileMessageClickEvent(message, ChatUserFileMessageHolder.this.isSelf));
			}
		});
		itemView.findViewById(R.id.file_layout).setOnLongClickListener(onPopWindowLongClickListener);
		mFileName = (TextView) itemView.findViewById(R.id.file_name);
		mFileSize = (TextView) itemView.findViewById(R.id.file_size);
		mFileTypeImg = (ImageView) itemView.findViewById(R.id.file_type_img);
		mFileUploading = (ProgressBar) itemView.findViewById(R.id.file_uploading);
	}

	@Override
    protected int contentResId() {
		return isSelf ? R.layout.imkit_chat_item_file_right : R.layout.imkit_chat_item_file_left;
    }

	@Override
	protected List<ChatMessageManager.PopActions> getPopActions() {
		return Arrays.asList(ChatMessageManager.PopActions.FORWARD, ChatMessageManager.PopActions.DELETE);
	}

	/**
	 * @param fileType 文件扩展名
	 */
	public static int generateImg(String fileType) {
		// Maps an extension to an icon without regard to case. For example, "DOCX" lowercases to
		// "docx" and gets the word icon, and "PDF" gets the pdf icon. A null or empty extension,
		// or any other extension, keeps the default image drawable.
		int resId = R.drawable.imkit_image_default;
		if (!TextUtils.isEmpty(fileType)) {
			String fileTypeTmp = fileType.toLowerCase();
			/** word **/
			if (TextUtils.equals(fileTypeTmp, "doc") || TextUtils.equals(fileTypeTmp, "docx")) {
				resId = R.drawable.imkit_file_message_word;
			}
			/** excel **/
			else if (TextUtils.equals(fileTypeTmp, "xls") || TextUtils.equals(fileTypeTmp, "xlsx")) {
				resId = R.drawable.imkit_file_message_excel;
			}
			/** pdf **/
			else if (TextUtils.equals(fileTypeTmp, "pdf")) {
				resId = R.drawable.imkit_file_message_pdf;
			}
		}
		return resId;
	}

	@Subscribe
	public void onEvent(IMFileUploadEvent event) {
		// Only outgoing rows track upload progress, and events without a local id are ignored.
		if (isSelf && event != null && !TextUtils.isEmpty(event.localId)) {
			LogUtil.d("uploadAndSendFileMessage & localId = " + event.localId + ", uploading = " + event.isUploading);
			// The bus delivers each event to every registered holder, so only the holder bound to
			// the same local id changes its spinner.
			if (TextUtils.equals(localId, event.localId) && mFileUploading != null) {
				mFileUploading.setVisibility(event.isUploading ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public void setData(ImkitChatMessage message, IMFileMessage messageContent) {
		super.setData(message, messageContent);
		localId = message.getLocalId();
		mFileName.setText(messageContent.getFileName());
		mFileSize.setText(FileUtil.formatFileSize(messageContent.getFileSize()));
		// The extension comes from the file name through FileUtil.getFileType and is then mapped
		// to a drawable by generateImg.
		final int imgType = ChatUserFileMessageHolder.generateImg(FileUtil.getFileType(messageContent.getFileName()));
		if (imgType != -1) {
			mFileTypeImg.setImageResource(imgType);
		}
		if (mFileUploading != null) {
			// The initial spinner state is read from the send manager because an upload event may
			// have fired before this bind.
			mFileUploading.setVisibility(IMSendMessageManager.isUploading(message.getLocalId()) ? View.VISIBLE : View.GONE);
		}
	}
}
