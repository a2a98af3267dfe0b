package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad request (the ad service is not rebuilt here): it carries nothing, and
 * every request made with it gets no fill.
 */
public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {
		/**
		 * The id is ignored, unlike Google's builder, which marks that device as a test device.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
