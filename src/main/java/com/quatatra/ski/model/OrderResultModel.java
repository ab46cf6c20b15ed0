package com.quatatra.ski.model;

/**
 * 支付下单的结果
 */
public class OrderResultModel {
}
