package com.application.xeropan.interfaces;

import com.application.xeropan.models.dto.ExpressionHeaderInfoDTO;

/**
 * The screen with the expression tabs, told when fresh header counts arrive.
 */
public interface ExpressionTabController {

    void updateTabBar(ExpressionHeaderInfoDTO expressionHeaderInfo);
}
