/*
 * Empty type with no fields; unlike its neighbours it is not Serializable.
 */
package com.valvato.miyan.module.stock.bean;

public class StockCategoryItem {
}
