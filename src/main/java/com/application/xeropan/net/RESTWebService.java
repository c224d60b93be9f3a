/*
 * Declares the app server's endpoints for Retrofit 1, which builds the implementation at runtime.
 * Every method returns void and hands its result to the trailing Callback, so each call runs
 * asynchronously. The annotations decide where each argument goes: @Path fills the URL template,
 * @Query adds a URL parameter, @Field adds a form field under @FormUrlEncoded, and @Body is
 * written by the converter. Several endpoints come in pairs: a plain one, and an /encrypted one
 * whose payload is typed as a String and whose evaluation takes a LessonResultWrapper instead of a
 * LessonResult. A String or boxed query or form argument that is null is left out of the request.
 */
package com.application.xeropan.net;

import com.application.xeropan.classroom.model.LessonIdListRequest;
import com.application.xeropan.classroom.model.NameRequest;
import com.application.xeropan.core.event.TimerDTO;
import com.application.xeropan.models.LessonInfoDTO;
import com.application.xeropan.models.UpdateProfileImageRequest;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.dto.CertificationShareDTO;
import com.application.xeropan.models.dto.ChatBotGroupsDTO;
import com.application.xeropan.models.dto.ContactsDTO;
import com.application.xeropan.models.dto.CountryCheckDTO;
import com.application.xeropan.models.dto.DailyLessonsDTO;
import com.application.xeropan.models.dto.DeleteProfileResponseDTO;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.dto.ExpressionLearnerDTO;
import com.application.xeropan.models.dto.FetchGoogleContactsDTO;
import com.application.xeropan.models.dto.FollowDTO;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.FriendListDTO;
import com.application.xeropan.models.dto.GoogleAuthCodeDTO;
import com.application.xeropan.models.dto.GrammarsByIdRequestDTO;
import com.application.xeropan.models.dto.GrammarsDTO;
import com.application.xeropan.models.dto.InAppNotificationsWrapperDTO;
import com.application.xeropan.models.dto.IslandDTO;
import com.application.xeropan.models.dto.IslandProgressionDTO;
import com.application.xeropan.models.dto.IslandProgressionItemDTO;
import com.application.xeropan.models.dto.LeagueDTO;
import com.application.xeropan.models.dto.LearningReminderSettings;
import com.application.xeropan.models.dto.LessonCatalogueCategoryDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.LessonFriendsDTO;
import com.application.xeropan.models.dto.LessonTimerRequest;
import com.application.xeropan.models.dto.MapDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OpenIslandDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.PlacementTestResultDTO;
import com.application.xeropan.models.dto.ProductListDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.ProfileFriendsDTO;
import com.application.xeropan.models.dto.SubscriptionPurchaseDTO;
import com.application.xeropan.models.dto.SurveyDTO;
import com.application.xeropan.models.dto.ThematicDTO;
import com.application.xeropan.models.dto.UpdateResponseDTO;
import com.application.xeropan.models.dto.UploadedContactsDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.dto.VerifySubscriptionRequestDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.responses.RedeemCouponRestResponse;
import com.application.xeropan.models.responses.SubscriptionCancelResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.models.tests.LessonResultWrapper;

import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The app server's REST calls (Retrofit). Every answer but syncTimer's comes in a RestResponse
 * envelope; every request carries the headers that WebServerService adds (Auth-Token among them).
 * Calls that change something but have nothing to send take EmptyOutput as their body.
 */
public interface RESTWebService {

    /** Signs in with e-mail and password; the answer holds the user and its access token. */
    @FormUrlEncoded
    @POST("/auth/login")
    void login(@Field("email") String email, @Field("password") String password, @Field("device_token") String deviceToken, @Field("device_name") String deviceName, @Field("locale") String locale, @Field("timezone") String timezone, @Field("newsletter") Boolean newsletter, @Field("terms_accepted") boolean termsAccepted, @Field("gdpr") boolean gdpr, @Field("remarketing") Boolean remarketing, @Field("remarketing_value") String remarketingValue, @Field("user_age_confirmed") Integer userAgeConfirmed, Callback<RestResponse<UserDTO>> callback);

    /**
     * PUT with a form body. The id travels as the notification_id field, not in the path as it
     * does in getNotification below.
     */
    @FormUrlEncoded
    @PUT("/notifications/read")
    void markNotificationAsRead(@Field("notification_id") int notificationId, Callback<RestResponse<NotificationDTO>> callback);

    /**
     * Overloaded with the no-argument form below. Passing an int selects /notifications/{id}, and
     * leaving it out selects /notifications/latest; both answer with a NotificationDTO.
     */
    @GET("/notifications/{notification_id}")
    void getNotification(@Path("notification_id") int notificationId, Callback<RestResponse<NotificationDTO>> callback);

    @GET("/notifications/latest")
    void getNotification(Callback<RestResponse<NotificationDTO>> callback);

    /** Registers a user (type "trial") and signs it in. */
    @FormUrlEncoded
    @POST("/auth/register")
    void loginTutorial(@Field("type") String type, @Field("name") String name, @Field("email") String email, @Field("password") String password, @Field("email_token") String emailToken, @Field("proficiency") int proficiency, @Field("goal") int goal, @Field("newsletter") boolean newsletter, @Field("terms_accepted") boolean termsAccepted, @Field("expo_token") String expoToken, @Field("referrer_id") Integer referrerId, @Field("timezone") String timeZone, Callback<RestResponse<UserDTO>> callback);

    /**
     * Sign-in through an identity provider. The provider's access token goes as a form field
     * beside the device token, and the answer has the same UserDTO envelope as login.
     */
    @FormUrlEncoded
    @POST("/auth/idp")
    void idpAuthentication(@Field("platform") String platform, @Field("provider") String provider, @Field("access_token") String accessToken, @Field("device_token") String deviceToken, Callback<RestResponse<UserDTO>> callback);

    /**
     * Form POST of three strings. A null device_token, device_name or timezone is left out of the
     * form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/devices")
    void registerDevice(@Field("device_token") String deviceToken, @Field("device_name") String deviceName, @Field("timezone") String timeZone, Callback<RestResponse<UserDTO>> callback);

    /**
     * The interval query is optional. For example, lesson 42 with null gives /lessons/42, and with
     * value v it gives /lessons/42?interval=v.
     */
    @GET("/lessons/{lesson_id}")
    void getLesson(@Path("lesson_id") int lessonId, @Query("interval") String interval, Callback<RestResponse<LessonDTO>> callback);

    /**
     * Takes the same id and interval as getLesson, but the payload is typed as a String rather
     * than a LessonDTO.
     */
    @GET("/lessons/{lesson_id}/encrypted")
    void getLessonEncrypted(@Path("lesson_id") int lessonId, @Query("interval") String interval, Callback<RestResponse<String>> callback);

    /**
     * Uses the same id and interval pair as getLesson, but answers with a LessonInfoDTO.
     */
    @GET("/lessons/{lesson_id}/info")
    void getLessonInfo(@Path("lesson_id") int lessonId, @Query("interval") String interval, Callback<RestResponse<LessonInfoDTO>> callback);

    @GET("/placement-test")
    void getPlacementTest(@Query("language") String language, Callback<RestResponse<LessonDTO>> callback);

    /**
     * Encrypted twin of getPlacementTest. The language query is the same and the payload is typed
     * as a String.
     */
    @GET("/placement-test/encrypted")
    void getPlacementTestEncrypted(@Query("language") String language, Callback<RestResponse<String>> callback);

    /**
     * The JSON body comes from OpenIslandDTO, and the payload is a bare Boolean.
     */
    @POST("/islands/open")
    void openIsland(@Body OpenIslandDTO dto, Callback<RestResponse<Boolean>> callback);

    /**
     * The category id is a query parameter here, but a path segment in
     * getExpressionTestByCategory. Any null among the three strings is dropped from the URL.
     */
    @GET("/expressions/test")
    void getExpressionTest(@Query("category_id") String categoryId, @Query("language") String language, @Query("interval") String interval, Callback<RestResponse<LessonDTO>> callback);

    /**
     * group_id is an int, so it is always sent, 0 included.
     */
    @GET("/expressions/categories/{category_id}/test")
    void getExpressionTestByCategory(@Path("category_id") String categoryId, @Query("language") String language, @Query("group_id") int groupId, Callback<RestResponse<LessonDTO>> callback);

    @GET("/expressions/categories/{category_id}/test/encrypted")
    void getExpressionTestByCategoryEncrypted(@Path("category_id") String categoryId, @Query("language") String language, @Query("group_id") int groupId, Callback<RestResponse<String>> callback);

    /**
     * Encrypted twin of getExpressionTest, with the same three queries.
     */
    @GET("/expressions/test/encrypted")
    void getExpressionTestEncrypted(@Query("category_id") String categoryId, @Query("language") String language, @Query("interval") String interval, Callback<RestResponse<String>> callback);

    @GET("/settings")
    void getSettings(Callback<RestResponse<OptionsDTO>> callback);

    /**
     * The body is a map of maps keyed by strings at both levels. The answer is an OptionsDTO, the
     * same type that getSettings returns.
     */
    @PUT("/settings")
    void setOption(@Body HashMap<String, HashMap<String, String>> body, Callback<RestResponse<OptionsDTO>> callback);

    /**
     * scopes is a List, so each element becomes its own scopes[] parameter; for example, [a, b]
     * gives scopes[]=a&scopes[]=b. The overload below is the same call without profile_id.
     */
    @GET("/profile")
    void getProfileWithScopes(@Query("scopes[]") List<String> scopes, @Query("profile_id") String profileId, Callback<RestResponse<ProfileDTO>> callback);

    /**
     * The ids travel in a LessonIdListRequest body, and the answer is a list of LessonDTO.
     */
    @POST("/lessons/by-ids")
    void getLessonsByLessonIds(@Body LessonIdListRequest body, Callback<RestResponse<List<LessonDTO>>> callback);

    @GET("/profile")
    void getProfileWithScopes(@Query("scopes[]") List<String> scopes, Callback<RestResponse<ProfileDTO>> callback);

    /**
     * The classroom id is a String path segment. sync_key is dropped from the query when null.
     */
    @GET("/leagues/classrooms/{classroom_id}")
    void getLeagueForClassroom(@Path("classroom_id") String classRoomId, @Query("sync_key") String syncKey, Callback<RestResponse<LeagueDTO>> callback);

    /**
     * Both sync_key and scope are optional queries, each omitted when null.
     */
    @GET("/expressions/categories/all")
    void getAllExpressionCategories(@Query("sync_key") String syncKey, @Query("scope") String scope, Callback<RestResponse<ExpressionLearnerDTO>> callback);

    @GET("/expressions/categories")
    void getExpressionCategories(Callback<RestResponse<ExpressionLearnerDTO>> callback);

    /**
     * PUT of the whole LearningReminderSettings as JSON. The answer has the same type that
     * getPushNotificationSettings returns.
     */
    @PUT("/settings/push-notifications")
    void setPushNotificationSettings(@Body LearningReminderSettings body, Callback<RestResponse<LearningReminderSettings>> callback);

    @GET("/settings/push-notifications")
    void getPushNotificationSettings(Callback<RestResponse<LearningReminderSettings>> callback);

    /**
     * page is an Integer, so passing null leaves the parameter out entirely.
     */
    @GET("/expressions/categories/{category_id}")
    void getExpressions(@Path("category_id") String categoryId, @Query("scope") String scope, @Query("page") Integer page, Callback<RestResponse<ExpressionCategoryDTO>> callback);

    /**
     * page is an int and always sent; size is an Integer and omitted when null. For example, page
     * 2 with size null sends page=2 and no size.
     */
    @GET("/expressions")
    void getExpressionsByPage(@Query("scope") String scope, @Query("id") String id, @Query("page") int page, @Query("size") Integer size, Callback<RestResponse<ExpressionCategoryDTO>> callback);

    @GET("/expressions/{expression_id}")
    void getExpression(@Path("expression_id") int expressionId, Callback<RestResponse<ExpressionDTO>> callback);

    @GET("/lessons/{lesson_id}/friends")
    void refreshFriends(@Path("lesson_id") int lessonId, Callback<RestResponse<LessonFriendsDTO>> callback);

    /**
     * The LessonResult goes as the JSON body. The encrypted twin below takes a LessonResultWrapper
     * instead and returns the same LessonResultResponse type.
     */
    @POST("/lessons/{lesson_id}/evaluate")
    void evaluateLesson(@Path("lesson_id") int lessonId, @Body LessonResult result, Callback<RestResponse<LessonResultResponse>> callback);

    @POST("/lessons/{lesson_id}/evaluate/encrypted")
    void evaluateLessonEncrypted(@Path("lesson_id") int lessonId, @Body LessonResultWrapper result, Callback<RestResponse<LessonResultResponse>> callback);

    /**
     * Unlike evaluateLesson, this has no path id, so the body alone identifies the test.
     */
    @POST("/expressions/test/evaluate")
    void evaluateExpressionTest(@Body LessonResult result, Callback<RestResponse<LessonResultResponse>> callback);

    @POST("/expressions/test/evaluate/encrypted")
    void evaluateExpressionTestEncrypted(@Body LessonResultWrapper result, Callback<RestResponse<LessonResultResponse>> callback);

    /**
     * Same plain and encrypted pattern as the lesson evaluation, but the answer is a
     * PlacementTestResultDTO.
     */
    @POST("/placement-test/evaluate")
    void evaluatePlacementTest(@Body LessonResult result, Callback<RestResponse<PlacementTestResultDTO>> callback);

    @POST("/placement-test/evaluate/encrypted")
    void evaluatePlacementTestEncrypted(@Body LessonResultWrapper result, Callback<RestResponse<PlacementTestResultDTO>> callback);

    /**
     * PUT with a form body. A null content_language or locale is not sent.
     */
    @FormUrlEncoded
    @PUT("/profile/language")
    void updateLanguage(@Field("content_language") String contentLanguage, @Field("locale") String locale, Callback<RestResponse<ProfileDTO>> callback);

    /**
     * proficiency and goal are ints and always sent. activity is an Integer and biography a
     * String, so a null one is left out of the form.
     */
    @FormUrlEncoded
    @PUT("/profile")
    void updateProfile(@Field("name") String name, @Field("proficiency") int proficiency, @Field("goal") int goal, @Field("activity") Integer activity, @Field("biography") String biography, Callback<RestResponse<ProfileDTO>> callback);

    /**
     * Retrofit matches parameters by annotation, not position, so the scopes query listed before
     * the path id does not change the URL.
     */
    @GET("/profiles/{profile_id}/invitation")
    void getProfileForFriendInvitation(@Query("scopes[]") List<String> scopes, @Path("profile_id") String id, Callback<RestResponse<ProfileDTO>> callback);

    /**
     * scope is a single optional query, unlike the scopes[] list used by the profile calls.
     */
    @GET("/friends")
    void getFriendList(@Query("scope") String scope, Callback<RestResponse<FriendListDTO>> callback);

    @GET("/friends/all")
    void getAllFriends(Callback<RestResponse<List<FriendDTO>>> callback);

    /**
     * POST with EmptyOutput.INSTANCE as the body, which is zero bytes with a JSON content type.
     * The friend is chosen only by the path.
     */
    @POST("/friends/{profile_id}/remove")
    void removeFriend(@Path("profile_id") int profileId, @Body EmptyOutput body, Callback<RestResponse<ProfileFriendsDTO>> callback);

    /**
     * The body is listed before the path parameter; order is irrelevant because annotations decide
     * placement.
     */
    @POST("/certifications/{certification_id}/share")
    void shareCertification(@Body EmptyOutput body, @Path("certification_id") String certificationId, Callback<RestResponse<CertificationShareDTO>> callback);

    @POST("/users/{user_id}/follow")
    void follow(@Path("user_id") int userId, @Body EmptyOutput body, Callback<RestResponse<FollowDTO>> callback);

    /**
     * rotations is an array, so each element becomes a separate rotations[] parameter. level is an
     * int and always sent.
     */
    @GET("/debug/tests")
    void getDebugTests(@Query("rotations[]") Integer[] rotations, @Query("level") int level, Callback<RestResponse<LessonDTO>> callback);

    /**
     * The coupon code is sent as a form field, never in the URL.
     */
    @FormUrlEncoded
    @POST("/coupons/redeem")
    void redeemCoupon(@Field("coupon_code") String couponCode, Callback<RestResponse<RedeemCouponRestResponse>> callback);

    @GET("/subscriptions/{order_id}/profile")
    void getProfileBySubscriptionOrderId(@Path("order_id") String orderId, Callback<RestResponse<ProfileDTO>> callback);

    /**
     * The purchase details go as a VerifySubscriptionRequestDTO body, and the answer is a
     * SubscriptionPurchaseDTO.
     */
    @POST("/subscriptions/verify")
    void verifySubscription(@Body VerifySubscriptionRequestDTO body, Callback<RestResponse<SubscriptionPurchaseDTO>> callback);

    @GET("/assets/{asset_id}")
    void getContentAsset(@Path("asset_id") int id, Callback<RestResponse<AssetDTO>> callback);

    @GET("/products")
    void getProductList(Callback<RestResponse<ProductListDTO>> callback);

    @GET("/islands/progression")
    void getIslandsProgression(Callback<RestResponse<MapDTO>> callback);

    /**
     * The int fills the monster_id segment. getMonsterLesson below takes a progression item id for
     * its item_id segment.
     */
    @GET("/islands/progression/items/{monster_id}")
    void getIslandProgressionItem(@Path("monster_id") int monsterId, Callback<RestResponse<IslandProgressionItemDTO>> callback);

    @GET("/islands/progression/items/{item_id}/lesson")
    void getMonsterLesson(@Path("item_id") int islandProgressionItemId, Callback<RestResponse<LessonDTO>> callback);

    /**
     * A primitive boolean form field, so it is always sent, as the text true or false.
     */
    @FormUrlEncoded
    @PUT("/profile/tutorial")
    void updateTutorialComplete(@Field("tutorial_complete") boolean tutorialComplete, Callback<RestResponse<ProfileDTO>> callback);

    @POST("/contacts/google")
    void fetchGoogleContacts(@Body GoogleAuthCodeDTO body, Callback<RestResponse<FetchGoogleContactsDTO>> callback);

    /**
     * The contact list goes in the body, while the two flags go in the query string, each as true
     * or false.
     */
    @POST("/contacts")
    void uploadContacts(@Body ContactsDTO body, @Query("add_friend_suggestion") boolean addFriendSuggestion, @Query("invite_friend") boolean inviteFriend, Callback<RestResponse<UploadedContactsDTO>> callback);

    /**
     * value is a long, so it is always sent, 0 included.
     */
    @FormUrlEncoded
    @POST("/user-actions")
    void sendUserAction(@Field("action") String action, @Field("value") long value, Callback<RestResponse<UserDTO>> callback);

    @POST("/surveys")
    void completeSurvey(@Body SurveyDTO body, Callback<RestResponse<UserDTO>> callback);

    /**
     * Collects with an empty body, like the two calls below. Only the path and the auth headers
     * identify the request.
     */
    @POST("/profile/gift-coins/collect")
    void collectGiftCoins(@Body EmptyOutput body, Callback<RestResponse<ProfileDTO>> callback);

    @POST("/achievements/collect")
    void collectAchievement(@Body EmptyOutput body, Callback<RestResponse<UserDTO>> callback);

    @POST("/updates/check")
    void checkForUpdates(@Body EmptyOutput body, Callback<RestResponse<UpdateResponseDTO>> callback);

    @FormUrlEncoded
    @PUT("/profile/goal")
    void updateGoal(@Field("daily_goal_id") int dailyGoalId, Callback<RestResponse<ProfileDTO>> callback);

    /**
     * The name goes as a JSON NameRequest body here, whereas updateProfile sends name as a form
     * field.
     */
    @PUT("/profile/name")
    void updateUserName(@Body NameRequest body, Callback<RestResponse<ProfileDTO>> callback);

    /**
     * week is an int and always present in the query.
     */
    @GET("/lessons/weekly")
    void getWeeklyLessons(@Query("week") int week, Callback<RestResponse<DailyLessonsDTO>> callback);

    @GET("/friends/{friend_id}/profile")
    void getFriendProfile(@Path("friend_id") int friendId, Callback<RestResponse<ProfileDTO>> callback);

    @GET("/notifications/ceo")
    void getCeoMessages(Callback<RestResponse<List<NotificationDTO>>> callback);

    @GET("/notifications/in-app")
    void getInAppNotifications(@Query("page") int page, Callback<RestResponse<InAppNotificationsWrapperDTO>> callback);

    /**
     * Same path as getInAppNotifications, with an added friends flag in the query.
     */
    @GET("/notifications/in-app")
    void getFriendsInAppNotifications(@Query("friends") boolean friends, @Query("page") int page, Callback<RestResponse<InAppNotificationsWrapperDTO>> callback);

    /**
     * The callback uses the raw RestResponse type, so no payload type is given to the converter.
     */
    @FormUrlEncoded
    @POST("/notifications/consume")
    void consumeNotification(@Field("notification_id") int notificationId, Callback<RestResponse> callback);

    @GET("/country/european")
    void checkEuropeanCountry(Callback<RestResponse<CountryCheckDTO>> callback);

    @GET("/grammars")
    void getGrammars(Callback<RestResponse<List<GrammarsDTO>>> callback);

    /**
     * The level fills the path, and the answer is a single GrammarsDTO, whereas getGrammars
     * answers with a list.
     */
    @GET("/grammars/levels/{level}")
    void getGrammarsForLevel(@Path("level") int level, Callback<RestResponse<GrammarsDTO>> callback);

    /**
     * The ids go in a GrammarsByIdRequestDTO body, and the answer is a list of LessonDTO, not
     * GrammarsDTO.
     */
    @POST("/grammars/by-ids")
    void getGrammarsForIdList(@Body GrammarsByIdRequestDTO requestDTO, Callback<RestResponse<List<LessonDTO>>> callback);

    @GET("/thematics/{thematic_id}")
    void getThematic(@Path("thematic_id") int thematicId, Callback<RestResponse<ThematicDTO>> callback);

    /**
     * The answer for a language and level is an IslandDTO.
     */
    @GET("/thematics")
    void getThematicsByLevel(@Query("language") String language, @Query("level") int level, Callback<RestResponse<IslandDTO>> callback);

    /**
     * All three queries are Integers, and each null one is dropped, so all nulls request plain
     * /catalogue.
     */
    @GET("/catalogue")
    void getCatalogue(@Query("level") Integer level, @Query("limit") Integer limit, @Query("page") Integer page, Callback<RestResponse<List<LessonCatalogueCategoryDTO>>> callback);

    @GET("/catalogue/search")
    void searchInCatalogue(@Query("keyword") String keyword, Callback<RestResponse<List<LessonCatalogueCategoryDTO>>> callback);

    @GET("/islands/progression/list")
    void getIslandProgressionList(Callback<RestResponse<List<IslandProgressionDTO>>> callback);

    @GET("/chatbots/levels/{level}")
    void getChatBotsForLevel(@Path("level") int level, Callback<RestResponse<ChatBotGroupsDTO>> callback);

    @POST("/lessons/timer")
    void syncTimer(@Body LessonTimerRequest body, Callback<TimerDTO> callback);

    /**
     * The body is a plain String handed to the converter as it is, not a DTO.
     */
    @POST("/subscriptions/dkt/cancel")
    void cancelSubscriptionForDkt(@Body String body, Callback<RestResponse<SubscriptionCancelResponse>> callback);

    /**
     * PUT with an UpdateProfileImageRequest JSON body; the answer is the ProfileDTO envelope.
     */
    @PUT("/profile/image")
    void updateProfileImage(@Body UpdateProfileImageRequest body, Callback<RestResponse<ProfileDTO>> callback);

    @GET("/chatbots")
    void getChatBots(Callback<RestResponse<List<ChatBotGroupsDTO>>> callback);

    /**
     * Form PUT with a single field. A null email is not sent.
     */
    @FormUrlEncoded
    @PUT("/profile/email")
    void updateEmail(@Field("email") String email, Callback<RestResponse<ProfileDTO>> callback);

    /**
     * POST with an empty body; the expression is chosen only by the path, and the answer is an
     * ExpressionDTO.
     */
    @POST("/expressions/{expression_id}/favourite")
    void setFavouriteExpression(@Path("expression_id") int expressionId, @Body EmptyOutput body, Callback<RestResponse<ExpressionDTO>> callback);

    /**
     * Uses the same empty-body POST pattern as the collect calls, answering with a
     * DeleteProfileResponseDTO.
     */
    @POST("/profile/delete")
    void deleteProfile(@Body EmptyOutput body, Callback<RestResponse<DeleteProfileResponseDTO>> callback);

    /** A sample lesson, for visitors who are not signed in; key is the sample lessons' key. */
    @GET("/sample-lessons/{lesson_definition_id}")
    void getSampleLesson(@Path("lesson_definition_id") int lessonDefinitionId, @Query("key") String encryptionKey, Callback<RestResponse<LessonDTO>> callback);

    /**
     * Encrypted twin of getSampleLesson, with the same path and key query.
     */
    @GET("/sample-lessons/{lesson_definition_id}/encrypted")
    void getSampleLessonEncrypted(@Path("lesson_definition_id") int lessonDefinitionId, @Query("key") String encryptionKey, Callback<RestResponse<String>> callback);

    /**
     * Evaluation sends both the key query and the LessonResult body for the same lesson definition
     * id.
     */
    @POST("/sample-lessons/{lesson_definition_id}/evaluate")
    void evaluateSampleLesson(@Path("lesson_definition_id") int lessonDefinitionId, @Query("key") String encryptionKey, @Body LessonResult lessonResult, Callback<RestResponse<LessonResultResponse>> callback);

    /**
     * Like evaluateSampleLesson, but the body is a LessonResultWrapper.
     */
    @POST("/sample-lessons/{lesson_definition_id}/evaluate/encrypted")
    void evaluateSampleLessonEncrypted(@Path("lesson_definition_id") int lessonDefinitionId, @Query("key") String encryptionKey, @Body LessonResultWrapper lessonResultWrapper, Callback<RestResponse<LessonResultResponse>> callback);
}
