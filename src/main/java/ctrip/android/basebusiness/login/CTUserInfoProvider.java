/*
 * Holds one pluggable source of login data in a static field and forwards each static query to it.
 * Until setIctUserInfoProvider receives a non-null value, the boolean queries return false and the
 * string queries return an empty string.
 */
package ctrip.android.basebusiness.login;

/**
 * 提供用户信息的抽象
 */
public class CTUserInfoProvider {
	public static interface ICTUserInfoProvider {
		/**
		 * 判断是否为会员登录
		 */
		boolean isMemberLogin();

		boolean isNonMemberLogin();

		String getUserID();

		String getUserAuth();

		String getUserName();
	}

	/**
	 * Shared by every static getter. Each call to the setter replaces it, and setting null brings
	 * back the default answers.
	 */
	private static ICTUserInfoProvider ictUserInfoProvider;

	public static void setIctUserInfoProvider(
			ICTUserInfoProvider ictUserInfoProvider) {
		CTUserInfoProvider.ictUserInfoProvider = ictUserInfoProvider;
	}

	public static boolean isMemberLogin() {
		return ictUserInfoProvider != null ? ictUserInfoProvider
				.isMemberLogin() : false;

	}

	public static boolean isNonMemberLogin() {
		return ictUserInfoProvider != null ? ictUserInfoProvider
				.isNonMemberLogin() : false;
	}

	public static String getUserID() {
		return ictUserInfoProvider != null ? ictUserInfoProvider.getUserID()
				: "";
	}

	public static String getUserAuth() {
		return ictUserInfoProvider != null ? ictUserInfoProvider.getUserAuth()
				: "";
	}

	public static String getUserName() {
		return ictUserInfoProvider != null ? ictUserInfoProvider.getUserName()
				: "";
	}

}
