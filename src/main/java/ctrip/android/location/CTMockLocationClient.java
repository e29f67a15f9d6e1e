/*
 * Stands in for real locating by serving one fixed coordinate. Its no-argument startLocating
 * schedules delivery 200 ms later on timeoutHandler, but only when the provider taken from that
 * coordinate is "internal_mock" or "sys_mock". Delivery caches the coordinate through
 * CTLocationUtil and passes it to onCoordinateReceived.
 */
package ctrip.android.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.hotfix.patchdispatcher.ASMUtils;

class CTMockLocationClient extends CTBaseLocationClient {
	private CTCoordinate2D mMockCoordinate;

	public CTMockLocationClient(Context context, CTCoordinate2D coor) {
		// coor must not be null, because its provider is read here and becomes this client's
		// provider.
		super(context, coor.provider);
		mMockCoordinate = coor;
	}

	@Override
	public void onReceiveLocation(BDLocation locationFix) {
		if (ASMUtils.getInterface("74c2fa4233c4ad2422c1e468aada2b14", 1) != null) {
			ASMUtils.getInterface("74c2fa4233c4ad2422c1e468aada2b14", 1)
					.accessFunc(1, new Object[]{locationFix}, this);
			return;
		}
	}

	@Override
	public void startLocating() {
		if (ASMUtils.getInterface("74c2fa4233c4ad2422c1e468aada2b14", 2) != null) {
			ASMUtils.getInterface("74c2fa4233c4ad2422c1e468aada2b14", 2).accessFunc(2, new Object[0], this);
			return;
		}
		// With a null coordinate nothing is scheduled, so no location result ever arrives from
		// this client.
		if (mMockCoordinate != null) {
			timeoutHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (ASMUtils.getInterface("a042a55ef5d8524b880694aeef73ce4b", 1) != null) {
						ASMUtils.getInterface("a042a55ef5d8524b880694aeef73ce4b", 1)
								.accessFunc(1, new Object[0], this);
						return;
					}
					LocationLogUtil.d("CTMockLocationClient startLocating provider:" + provider);
					if ("internal_mock".equals(provider) || "sys_mock".equals(provider)) {
						deliverMockCoordinate(mMockCoordinate);
					}
				}
			}, 200);
		}
	}

	protected void deliverMockCoordinate(CTCoordinate2D coor) {
		if (ASMUtils.getInterface("74c2fa4233c4ad2422c1e468aada2b14", 3) != null) {
			ASMUtils.getInterface("74c2fa4233c4ad2422c1e468aada2b14", 3).accessFunc(3, new Object[]{coor}, this);
			return;
		}
		LocationLogUtil.d("BaseLocationClient processGpsLocation coor:" + coor);
		CTLocationUtil.setCachedCoordinate(coor);
		onCoordinateReceived(coor, false);
	}
}
