/*
 * Serializable type with no fields or methods; its instances hold no state.
 */
package com.valvato.miyan.module.stock.bean;

import java.io.Serializable;

public class Recommend implements Serializable {
}
