/* Stand-in for the server's chat component: JSON text, parsed by Gson as the server does. */
package net.minecraft.server.v1_9_R2;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public interface IChatBaseComponent {

	class ChatSerializer {

		private static final Gson GSON = new Gson();

		/** Parses the JSON text; malformed JSON throws JsonParseException. */
		public static IChatBaseComponent a(String json) {
			final String text = GSON.fromJson(json, JsonElement.class).toString();
			return new IChatBaseComponent() {
				@Override
				public String toString() {
					return text;
				}
			};
		}
	}
}
