package com.fenmeria.model

class OrderProp(id: Long,
                var orderMealId: Long,
                var orderPropId: Long,
                var quantitiy: Int)
