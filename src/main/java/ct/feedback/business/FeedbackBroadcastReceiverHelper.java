package ct.feedback.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import ct.feedback.business.activity.CtripFeedBackActivity;

/**
 * Forwards the "chatUrl" extra of feedbackAcction broadcasts to a CtripFeedBackActivity. Any other
 * receiving context ignores it.
 */
public class FeedbackBroadcastReceiverHelper extends BroadcastReceiver {
	public static String feedbackAcction = "ctrip.feedback.chatUrl";
	FeedbackBroadcastReceiverHelper selfReceiver;
	Context context=null;
	public FeedbackBroadcastReceiverHelper(Context contexts) {
		context=contexts;
		selfReceiver=this;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String chatUrl = intent.getStringExtra("chatUrl");
		if (intent.getAction().equals(feedbackAcction)) {
			if(context instanceof CtripFeedBackActivity){
				((CtripFeedBackActivity)context).setChatUrl(chatUrl);
			}
		}
	}

	public void registerAction(String registerAcction) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(registerAcction);
		// Only broadcasts from this app reach the receiver: from API 33 it is registered as not
		// exported, below that it asks the sender for the app's own signature permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(selfReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(selfReceiver, intentFilter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}
}
