/*
 * Describes one category of expressions received as JSON: its display fields, several independent
 * counters, an optional list of expressions, header info, payment status, subscription state and
 * pricing. Gson fills the fields and maps snake_case keys through SerializedName. The
 * five-argument constructor builds an instance locally with only id, name, count, payment status
 * and pricing set. The isSkeleton and isChecked flags are read and changed only through their own
 * accessors.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.enums.SubscriptionState;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExpressionCategoryDTO extends DTO {

    private String name;
    private String icon;
    private String next;
    private String previous;
    private LabelDTO label;
    /**
     * This is a plain value from the "count" key or the constructor, kept apart from the active,
     * passive, user and total counters.
     */
    private int count;
    @SerializedName("active_count")
    private int activeCount;
    @SerializedName("passive_count")
    private int passiveCount;

    @SerializedName("user_expressions_count")
    private int userExpressionsCount;

    /**
     * Bound to "expressions_count", which is a separate value from count and from
     * getExpressionsCount.
     */
    @SerializedName("expressions_count")
    private int allExpressionsCount;

    private boolean isSkeleton;
    private List<ExpressionDTO> expressions;

    @SerializedName("header_info")
    private ExpressionHeaderInfoDTO expressionHeaderInfo;
    @SerializedName("payment_status")
    private PaymentStatus paymentStatus;

    /**
     * Filled from the "english_name" key; only a getter exists, so deserialization is the only way
     * to set it.
     */
    @SerializedName("english_name")
    private String topic;

    /**
     * Filled from the "state" key and, like topic, only readable afterwards.
     */
    @SerializedName("state")
    private SubscriptionState subscriptionState;

    private PricingDTO pricing;

    public int getUserExpressionsCount() {
        return userExpressionsCount;
    }

    public void setUserExpressionsCount(int userExpressionsCount) {
        this.userExpressionsCount = userExpressionsCount;
    }

    public int getAllExpressionsCount() {
        return allExpressionsCount;
    }

    public void setAllExpressionsCount(int allExpressionsCount) {
        this.allExpressionsCount = allExpressionsCount;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public int getPassiveCount() {
        return passiveCount;
    }

    public void setPassiveCount(int passiveCount) {
        this.passiveCount = passiveCount;
    }

    /**
     * Computes the sum on each call from the active and passive counts, so 3 active and 4 passive
     * give 7. It does not read count, userExpressionsCount or allExpressionsCount.
     */
    public int getExpressionsCount() {
        return activeCount + passiveCount;
    }

    private boolean isChecked;

    public ExpressionCategoryDTO() {

    }

    /**
     * Writes the id field inherited from DTO directly. Every other field keeps its default (null,
     * 0 or false), so expressions, label, icon and topic stay null.
     */
    public ExpressionCategoryDTO(int id, String name, int count, PaymentStatus status,
                                 PricingDTO pricing) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.paymentStatus = status;
        this.pricing = pricing;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getPrevious() {
        return previous;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public LabelDTO getLabel() {
        return label;
    }

    public void setLabel(LabelDTO label) {
        this.label = label;
    }

    public ExpressionHeaderInfoDTO getExpressionHeaderInfo() {
        return expressionHeaderInfo;
    }

    public void setExpressionHeaderInfo(ExpressionHeaderInfoDTO expressionHeaderInfo) {
        this.expressionHeaderInfo = expressionHeaderInfo;
    }

    public List<ExpressionDTO> getExpressions() {
        return expressions;
    }

    public void setExpressions(List<ExpressionDTO> expressions) {
        this.expressions = expressions;
    }

    public boolean isSkeleton() {
        return isSkeleton;
    }

    public void setSkeleton(boolean skeleton) {
        isSkeleton = skeleton;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTopic() {
        return topic;
    }

    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(PaymentStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public SubscriptionState getSubscriptionState() {
        return subscriptionState;
    }

    public PricingDTO getPricing() {
        return pricing;
    }

    public void setPricing(PricingDTO pricing) {
        this.pricing = pricing;
    }
}
