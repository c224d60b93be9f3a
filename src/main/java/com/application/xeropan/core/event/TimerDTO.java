package com.application.xeropan.core.event;

/**
 * The server's answer to a lesson timer sync. It is passed on as parsed, without a RestResponse
 * wrapper.
 */
public class TimerDTO {
}
