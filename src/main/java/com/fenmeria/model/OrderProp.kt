/*
 * Plain mutable record of three Long ids and an Int quantity.
 */
package com.fenmeria.model

class OrderProp(var id: Long,
                var orderMealId: Long,
                var orderPropId: Long,
                var quantitiy: Int)
