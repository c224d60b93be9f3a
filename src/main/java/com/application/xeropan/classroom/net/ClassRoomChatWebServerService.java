package com.application.xeropan.classroom.net;

import com.application.xeropan.android.XeropanApplication;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RestAdapter;

/**
 * Singleton bean for the classroom chat. Like ClassRoomWebServerService it talks to the classroom
 * server until setRestService(true) switches it to the REST server of Nexus members.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ClassRoomChatWebServerService {

    @App
    XeropanApplication app;

    private ClassRoomChatService chatService;
    private ClassRoomChatService restService;
    private boolean useRestService;

    @AfterInject
    void init() {
        // Both adapters are built once, so setRestService needs no rebuild. They use Retrofit's
        // default converter, without the DateDeserializer of ClassRoomWebServerService.
        chatService = new RestAdapter.Builder().setEndpoint(XeropanApplication.CLASSROOM_ADDRESS)
                .setLogLevel(app.getLogLevel()).build().create(ClassRoomChatService.class);
        restService = new RestAdapter.Builder().setEndpoint(XeropanApplication.NEXUS_ADDRESS)
                .setLogLevel(app.getLogLevel()).build().create(ClassRoomChatService.class);
    }

    /**
     * Only later calls switch servers; a request already dispatched keeps the server it was sent
     * to.
     */
    public void setRestService(boolean useRestService) {
        this.useRestService = useRestService;
    }

    /**
     * Counts the messages of a chat room that the user with this token has not seen.
     */
    public void getUnseenMessagesByChatRoomId(String chatRoomId, String accessToken, Callback<UnseenMessagesWrapper> callback) {
        (useRestService ? restService : chatService).getUnseenMessagesByChatRoomId(chatRoomId, accessToken, callback);
    }
}
