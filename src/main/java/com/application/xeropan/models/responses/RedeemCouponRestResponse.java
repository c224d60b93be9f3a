package com.application.xeropan.models.responses;

import com.application.xeropan.models.dto.DTO;

/**
 * Answer to redeeming a coupon code.
 */
public class RedeemCouponRestResponse extends DTO {
}
