package com.fenmeria.cloud.models

/**
 * The account's shared settings, written as SETTINGS/GLOBAL_SETTINGS. Every value is text; a field
 * whose setter was not called stays null.
 */
data class CloudGlobalSettings(
    val currencyCode: String?,
    val symbollocale: String?,
    val isCashEnable: String?,
    val isCreditCardEnable: String?,
    val isTicketEnable: String?,
    val isWaiterCanDirectPrint: String?,
    val maxDiscountLevel: String?,
    val printerMsg: String?,
    val printerUseSingleLine: String?,
    val isPrinterMessageCentered: String?,
    val useDecimalPart: String?,
    val decimalPreference: String?,
    val isSaleTaxEnable: String?,
    val isSaleTaxDeletable: String?,
    val isSaleTaxAutomatic: String?,
    val notificationWaiterAll: String?,
    val notificationWaiterRelated: String?,
    val isDayEndOnMaster: String?,
    val webLanguage: String?,
    val systemLanguage: String?,
    val onlineOrders: String?,
    val onlineRestaurantState: String?,
    val onlineRestaurantDomain: String?,
    val qrOrderType: String?,
    val businessTypeName: String?,
    val orderNumberType: String?,
    val orderNumberStartValue: String?,
    val isSymbolOnLeft: String?,
) {
    class Builder {
        private var currencyCode: String? = null
        private var symbollocale: String? = null
        private var isCashEnable: String? = null
        private var isCreditCardEnable: String? = null
        private var isTicketEnable: String? = null
        private var isWaiterCanDirectPrint: String? = null
        private var maxDiscountLevel: String? = null
        private var printerMsg: String? = null
        private var printerUseSingleLine: String? = null
        private var isPrinterMessageCentered: String? = null
        private var useDecimalPart: String? = null
        private var decimalPreference: String? = null
        private var isSaleTaxEnable: String? = null
        private var isSaleTaxDeletable: String? = null
        private var isSaleTaxAutomatic: String? = null
        private var notificationWaiterAll: String? = null
        private var notificationWaiterRelated: String? = null
        private var isDayEndOnMaster: String? = null
        private var webLanguage: String? = null
        private var systemLanguage: String? = null
        private var onlineOrders: String? = null
        private var onlineRestaurantState: String? = null
        private var onlineRestaurantDomain: String? = null
        private var qrOrderType: String? = null
        private var businessTypeName: String? = null
        private var orderNumberType: String? = null
        private var orderNumberStartValue: String? = null
        private var isSymbolOnLeft: String? = null

        fun currencyCode(currencyCode: String?) = apply { this.currencyCode = currencyCode }
        fun symbollocale(symbollocale: String?) = apply { this.symbollocale = symbollocale }
        fun isCashEnable(isCashEnable: String?) = apply { this.isCashEnable = isCashEnable }
        fun isCreditCardEnable(isCreditCardEnable: String?) = apply { this.isCreditCardEnable = isCreditCardEnable }
        fun isTicketEnable(isTicketEnable: String?) = apply { this.isTicketEnable = isTicketEnable }
        fun isWaiterCanDirectPrint(isWaiterCanDirectPrint: String?) = apply { this.isWaiterCanDirectPrint = isWaiterCanDirectPrint }
        fun maxDiscountLevel(maxDiscountLevel: String?) = apply { this.maxDiscountLevel = maxDiscountLevel }
        fun printerMsg(printerMsg: String?) = apply { this.printerMsg = printerMsg }
        fun printerUseSingleLine(printerUseSingleLine: String?) = apply { this.printerUseSingleLine = printerUseSingleLine }
        fun isPrinterMessageCentered(isPrinterMessageCentered: String?) = apply { this.isPrinterMessageCentered = isPrinterMessageCentered }
        fun useDecimalPart(useDecimalPart: String?) = apply { this.useDecimalPart = useDecimalPart }
        fun decimalPreference(decimalPreference: String?) = apply { this.decimalPreference = decimalPreference }
        fun isSaleTaxEnable(isSaleTaxEnable: String?) = apply { this.isSaleTaxEnable = isSaleTaxEnable }
        fun isSaleTaxDeletable(isSaleTaxDeletable: String?) = apply { this.isSaleTaxDeletable = isSaleTaxDeletable }
        fun isSaleTaxAutomatic(isSaleTaxAutomatic: String?) = apply { this.isSaleTaxAutomatic = isSaleTaxAutomatic }
        fun notificationWaiterAll(notificationWaiterAll: String?) = apply { this.notificationWaiterAll = notificationWaiterAll }
        fun notificationWaiterRelated(notificationWaiterRelated: String?) = apply { this.notificationWaiterRelated = notificationWaiterRelated }
        fun isDayEndOnMaster(isDayEndOnMaster: String?) = apply { this.isDayEndOnMaster = isDayEndOnMaster }
        fun webLanguage(webLanguage: String?) = apply { this.webLanguage = webLanguage }
        fun systemLanguage(systemLanguage: String?) = apply { this.systemLanguage = systemLanguage }
        fun onlineOrders(onlineOrders: String?) = apply { this.onlineOrders = onlineOrders }
        fun onlineRestaurantState(onlineRestaurantState: String?) = apply { this.onlineRestaurantState = onlineRestaurantState }
        fun onlineRestaurantDomain(onlineRestaurantDomain: String?) = apply { this.onlineRestaurantDomain = onlineRestaurantDomain }
        fun qrOrderType(qrOrderType: String?) = apply { this.qrOrderType = qrOrderType }
        fun businessTypeName(businessTypeName: String?) = apply { this.businessTypeName = businessTypeName }
        fun orderNumberType(orderNumberType: String?) = apply { this.orderNumberType = orderNumberType }
        fun orderNumberStartValue(orderNumberStartValue: String?) = apply { this.orderNumberStartValue = orderNumberStartValue }
        fun isSymbolOnLeft(isSymbolOnLeft: String?) = apply { this.isSymbolOnLeft = isSymbolOnLeft }

        fun build() = CloudGlobalSettings(
            currencyCode, symbollocale, isCashEnable, isCreditCardEnable, isTicketEnable,
            isWaiterCanDirectPrint, maxDiscountLevel, printerMsg, printerUseSingleLine,
            isPrinterMessageCentered, useDecimalPart, decimalPreference, isSaleTaxEnable,
            isSaleTaxDeletable, isSaleTaxAutomatic, notificationWaiterAll, notificationWaiterRelated,
            isDayEndOnMaster, webLanguage, systemLanguage, onlineOrders, onlineRestaurantState,
            onlineRestaurantDomain, qrOrderType, businessTypeName, orderNumberType,
            orderNumberStartValue, isSymbolOnLeft,
        )
    }
}
