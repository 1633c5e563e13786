/*
 * Stand-in for the classroom SDK (io.agora.education.*), which no registry serves: its own calls to
 * the classroom cloud (the stand-in server's /scene/apps/{appId}/v1/rooms/... tree), written for the
 * stand-in, not taken from the SDK.
 */
package io.agora.education.impl.network;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The classroom cloud's room calls. Each answer is {code, msg, data}; code 0 is success.
 */
public interface CloudService {
    String ROOM = "/scene/apps/{appId}/v1/rooms/{roomUuid}";
    String USER = ROOM + "/users/{userUuid}";

    /** {userName, role}: enters; data is the room as it is and the event number to poll after. */
    @POST(USER + "/entry")
    Call<JsonObject> entry(@HeaderMap Map<String, String> headers, @Path("appId") String appId, @Path("roomUuid") String roomUuid,
                           @Path("userUuid") String userUuid, @Body JsonObject body);

    @POST(USER + "/exit")
    Call<JsonObject> exit(@HeaderMap Map<String, String> headers, @Path("appId") String appId, @Path("roomUuid") String roomUuid,
                          @Path("userUuid") String userUuid, @Body JsonObject body);

    /** {streamName, videoSourceType, hasVideo, hasAudio}: publishes or changes the stream. */
    @PUT(USER + "/streams/{streamUuid}")
    Call<JsonObject> publish(@HeaderMap Map<String, String> headers, @Path("appId") String appId, @Path("roomUuid") String roomUuid,
                             @Path("userUuid") String userUuid, @Path("streamUuid") String streamUuid, @Body JsonObject body);

    @DELETE(USER + "/streams/{streamUuid}")
    Call<JsonObject> unpublish(@HeaderMap Map<String, String> headers, @Path("appId") String appId, @Path("roomUuid") String roomUuid,
                               @Path("userUuid") String userUuid, @Path("streamUuid") String streamUuid);

    /** {message}: a room message. */
    @POST(USER + "/messages")
    Call<JsonObject> message(@HeaderMap Map<String, String> headers, @Path("appId") String appId, @Path("roomUuid") String roomUuid,
                             @Path("userUuid") String userUuid, @Body JsonObject body);

    /** {message, type}: a room chat message. */
    @POST(USER + "/messages/chat")
    Call<JsonObject> chat(@HeaderMap Map<String, String> headers, @Path("appId") String appId, @Path("roomUuid") String roomUuid,
                          @Path("userUuid") String userUuid, @Body JsonObject body);

    /** {properties, cause}: sets (null removes) the user's properties. */
    @PUT(USER + "/properties")
    Call<JsonObject> userProperties(@HeaderMap Map<String, String> headers, @Path("appId") String appId, @Path("roomUuid") String roomUuid,
                                    @Path("userUuid") String userUuid, @Body JsonObject body);

    /** {properties, cause, operator}: sets (null removes) room properties. */
    @PUT(ROOM + "/properties")
    Call<JsonObject> roomProperties(@HeaderMap Map<String, String> headers, @Path("appId") String appId, @Path("roomUuid") String roomUuid,
                                    @Body JsonObject body);

    /** The room's events after since (peer messages only userUuid's): {events, seq}. */
    @GET(ROOM + "/events")
    Call<JsonObject> events(@HeaderMap Map<String, String> headers, @Path("appId") String appId, @Path("roomUuid") String roomUuid,
                            @Query("since") long since, @Query("userUuid") String userUuid);
}
