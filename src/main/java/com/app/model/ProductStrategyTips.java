package com.app.model;

/**
 * The tips part of the server's AuthVersion answer. No screen reads its content yet, so it keeps
 * no fields; fastjson skips the ones the server sends.
 */
public class ProductStrategyTips {
}
