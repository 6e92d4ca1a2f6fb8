package app.ui;

import app.Main;

import java.util.LinkedHashMap;

import javax.json.JsonArray;
import javax.json.JsonObject;

/**
 * <h2>AuthorizationService</h2>
 *
 * <p><b>Purpose</b><br>
 * Requests an <em>Authorization</em> value from the backend.
 * The method sends a payload string and returns the
 * <code>Authorization</code> string from the first returned item.
 * </p>
 *
 * <p><b>What</b><br>
 * <ul>
 *   <li>Encodes both maps as repeated <code>key,value,</code> tokens.</li>
 *   <li>Sends <code>Payload</code> to <code>account/RequestPayloadNonce</code> via BackendClient.</li>
 *   <li>Reads the <code>Authorization</code> value from the first JSON item.</li>
 * </ul>
 * </p>
 */
public class AuthorizationService {
	
	private String authorization;

	public String getAuthorization() {
		return authorization;
	}



	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}



	/**
	 * Builds the payload and requests an <b>Authorization</b> value.
	 *
	 * <p><b>Implementation details</b>:
	 * <ul>
	 *   <li>Posts to <code>account/RequestPayloadNonce</code>;</li>
	 *   <li>Reads the returned JsonArray's first item.</li>
	 * </ul>
	 * </p>
	 *
	 * @param prev previous (existing) key/value pairs to encode into the payload
	 * @param now  new/current key/value pairs to encode into the payload
	 * @param main application instance used by the backend client
	 *
	 * @return an <code>Authorization</code> string on success, otherwise {@code null}
	 */
	public static String fetchAuthorization(LinkedHashMap<String, String> prev,
                                            LinkedHashMap<String, String> now, Main main) {
		try {

			 // The router map selects the backend controller and method, and the body carries only
			 // the payload.
			 LinkedHashMap<String, String> router = new LinkedHashMap<>() {{ 
			    	put(BackendClient.controllerName, "account"); 
			    	put(BackendClient.methodName, "RequestPayloadNonce"); 
			    }};

			
			 // 1) Build payload string: "k,v,k,v,"
	        String payload = buildPayload(prev, now);

	        // 2) Wrap into body map: { "Payload": payload }
	        LinkedHashMap<String, String> parameters = new LinkedHashMap<>() {
			    {
			        put("Payload", payload);
			    }
			};
		
			System.out.println("Payload is " + payload);
						BackendClient session = new BackendClient(main);
						boolean submitStatus = session.sendIfConnected(null, router, parameters, null);
						
						// null is returned when sending fails, the response is empty, or no
						// Authorization value is present. Callers cannot tell these cases apart.
						if(submitStatus == false)return null;

						JsonArray result =  session.getData();
						if (result == null || result.isEmpty()) return null;
						// Only the first item of the response array is read, and any further items
						// are ignored.
						AuthorizationService key = AuthorizationService.fromJson(result.getJsonObject(0));
						if(key == null)return null;
						else return key.getAuthorization();
			
		} catch (Exception ex) {
			// on any exception return null
			return null;
		}
	}
	/**
	 * Encodes both maps as "key,value," pairs in a single string.
	 *
	 * @param prev old/current key-value pairs
	 * @param now  new/current key-value pairs
	 * @return encoded payload string (or empty string on error)
	 */

	public static String buildPayload(LinkedHashMap<String, String> prev, LinkedHashMap<String, String> now) {
	try {
		StringBuilder sb = new StringBuilder("");
		// prev is written first, then now: {a=1} and {b=2} give "a,1,b,2,", with a trailing comma.
		// A key in both maps appears twice. Commas inside keys or values are not escaped. A null
		// value appears as "null", and a null map makes the whole payload "", which is still sent.
		for (String key : prev.keySet()) {
			sb.append(key).append(",").append(prev.get(key)).append(",");
		}
		sb.delete(sb.length(), sb.length()).append("");
		for (String key : now.keySet()) {
			sb.append(key).append(",").append(now.get(key)).append(",");
		}
		sb.delete(sb.length(), sb.length()).append("");
		return sb.toString();
	}catch (Exception ex) {
		 return "";
	}
}

	/**
	 * Converts a single-item response into an AuthorizationService instance.
	 *
	 * <p><b>Behavior</b>:
	 * <ul>
	 *   <li>If {@code jsonObject} is {@code null}, returns {@code null}.</li>
	 *   <li>If the <code>Authorization</code> value is missing, returns {@code null}.</li>
	 * </ul>
	 * </p>
	 *
	 * @param jsonObject JSON object parsed from a JsonArray item
	 * @return an <code>AuthorizationService</code> or {@code null} if not present/invalid
	 */
	public static AuthorizationService fromJson(JsonObject jsonObject) {
	try {
		if (jsonObject == null) return null;

        AuthorizationService service = new AuthorizationService();

        String auth = JsonAccessor.getString(jsonObject, "Authorization");
        // JsonAccessor.getString gives the bare text, and "" rather than null for a missing key.
        if(auth == null)return null;
        service.setAuthorization(auth);

        return service;
	}catch(Exception ex) {
		return null;
	}
	}
}
