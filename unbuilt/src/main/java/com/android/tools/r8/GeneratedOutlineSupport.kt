/*
 * Gathers small top-level helpers that callers use for string building, number parsing, view
 * styling, dialogs, intents, Firestore and Firebase lookups, order and payment builders, and
 * logging. The JvmName annotation makes Java callers see these functions as static methods of a
 * class named GeneratedOutlineSupport. The file holds no state of its own: each function works
 * only on its arguments and on shared singletons such as LoginActivity.getStringResources(),
 * MainApplication.get() and FirebaseStorage. Most StringBuilder helpers append to the caller's
 * builder and return its whole content, so the builder stays changed for later appends. Intrinsics
 * checks throw before any other work when an argument or lookup is null, and the functions need no
 * particular call order.
 */
@file:JvmName("GeneratedOutlineSupport")

package com.android.tools.r8

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.NotificationChannel
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.BackStackRecord
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.recyclerview.widget.RecyclerView

import ch.qos.logback.classic.db.names.ColumnName
import ch.qos.logback.classic.db.names.DBNameResolver

import com.amazonaws.regions.Region
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import com.google.android.play.core.internal.zzag
import com.google.android.play.core.tasks.zzi
import com.google.crypto.tink.shaded.protobuf.BinaryWriter
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.leinardi.android.speeddial.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.customermanagement.CustomerDetailActivity
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.settings.CashUserSettingsFragment
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.cloud.CreateAccountActivity
import com.fenmeria.cloud.LoginRemoteUser
import com.fenmeria.cloud.dagger.AppComponent
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.repositories.OnlineMarketRepository
import com.fenmeria.cloud.services.GetCloudDataServiceForeground
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.getir.util.GetirUtil
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.Customer
import com.fenmeria.model.Meal
import com.fenmeria.model.Order
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.SaleTax
import com.fenmeria.model.User
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealCategoryService
import com.fenmeria.services.MealService
import com.fenmeria.services.OnlineSyncTableService
import com.fenmeria.services.OrderService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableService
import com.fenmeria.services.UserService
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.TimeZone

import javax.mail.Session
import javax.mail.internet.InternetHeaders

import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref

import okhttp3.Request

import org.ksoap2.serialization.MarshalHashtable
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE
import org.slf4j.Logger
import org.xmlpull.v1.XmlPullParser

/**
 * Loads a drawable styled with the application theme; the value read from ResourcesCompat plays no
 * part in the result.
 */
fun outline36(res: Resources, id: Int): Drawable {
  val theme = MainApplication.get().theme
  val sTempTypedValue: ThreadLocal<TypedValue> = ResourcesCompat.sTempTypedValue
  return res.getDrawable(id, theme)
}

/**
 * Appends token to sb and returns (a / b) * c + d, for example (3 / 4) * 100 + 1 = 76.0; with b =
 * 0 the Double math gives Infinity or NaN instead of throwing.
 */
fun outline0(
  a: Double,
  b: Double,
  c: Double,
  d: Double,
  sb: StringBuilder,
  token: String,
): Double {
  sb.append(token)
  return (a / b) * c + d
}

/**
 * Parses the field's current text as a Double; empty or non-numeric text throws
 * NumberFormatException.
 */
fun outline1(v: EditText): Double {
  return v.text.toString().toDouble()
}

/**
 * Same parse as outline1 but for a TextView, so a label showing formatted text such as a currency
 * sign fails to parse.
 */
fun outline2(v: TextView): Double {
  return v.text.toString().toDouble()
}

/**
 * Division runs before subtraction, so the result is b minus (paid amount / a); with b = 50, paid
 * 30 and a = 2 it returns 35.
 */
fun outline3(f: TableOrdersFragment, order: Order, a: Double, b: Double): Double {
  return b - f.getMainOrderPaidAmount(order) / a
}

/**
 * Scales the option price by n and adds d, for example propPrice 300, n 100 and d 2 give 5.0.
 */
fun outline4(p: Order.OrderItem.OrderItemOption, n: Double, d: Double): Double {
  return p.propPrice / n + d
}

/**
 * Multiplies v by the tax percent and passes the product to Util.FormatDecimalDouble, so the value
 * is only as precise as that formatter leaves it.
 */
fun outline5(t: SaleTax, v: Double): Double {
  return Util.FormatDecimalDouble(v * t.percent)
}

/**
 * A missing key yields null, whose toString() is "null", so the parse throws NumberFormatException
 * rather than returning a default.
 */
fun outline6(
  m: Map<String?, Any?>,
  key: String,
): Double {
  return m[key].toString().toDouble()
}

/**
 * Computes (a - b) * c + d in Float, for example (5 - 2) * 1.5 + 1 = 5.5.
 */
fun outline7(a: Float, b: Float, c: Float, d: Float): Float {
  return (a - b) * c + d
}

/**
 * Int math that wraps silently on overflow; 3 * 4 + 1 + 2 = 15.
 */
fun outline9(a: Int, b: Int, c: Int, d: Int): Int {
  return a * b + c + d
}

/**
 * Integer division truncates: 7 * 3 / 2 + 1 is 21 / 2 = 10, plus 1 = 11; c = 0 throws
 * ArithmeticException.
 */
fun outline10(a: Int, b: Int, c: Int, d: Int): Int {
  return a * b / c + d
}

/**
 * Compares a with the number shown on the button: negative if a is smaller, zero if equal,
 * positive if larger; a button text such as "7.5" against 5.0 gives a negative result.
 */
fun outline11(b: Button, a: Double): Int {
  return a.compareTo((b.text.toString()).toDouble())
}

/**
 * Returns the length of the field's current text, 0 for an empty field.
 */
fun outline12(b: EditText): Int {
  return b.getText().toString().length
}

/**
 * Needs whole-number text; "3.5" or an empty label throws NumberFormatException.
 */
fun outline13(v: TextView): Int {
  return v.text.toString().toInt()
}

/**
 * Adds base to the number of options on the order item.
 */
fun outline14(orderItem: Order.OrderItem, base: Int): Int {
  return orderItem.orderItemOptionList.size + base
}

/**
 * A null s turns into the four-character text "null", so outline15(null, 2) returns 6, not 2.
 */
fun outline15(s: String?, base: Int): Int {
  return s.toString().length + base
}

/**
 * Int arithmetic wraps on overflow; "a".hashCode() is 97, so base 3 and factor 31 give 3100.
 */
fun outline16(s: String, base: Int, factor: Int): Int {
  return (s.hashCode() + base) * factor
}

/**
 * For "abc", factor 2 and addend 1 the result is 7.
 */
fun outline17(s: String, factor: Int, addend: Int): Int {
  return s.length * factor + addend
}

/**
 * Like outline6 but parses an Int; stored values such as "12.0" throw because they are not
 * whole-number text.
 */
fun outline18(
  m: Map<String?, Any?>,
  key: String,
): Int {
  return m[key].toString().toInt()
}

/**
 * Parses the map value as a Long; a missing key becomes "null" and throws.
 */
fun outline19(
  m: Map<String?, Any?>,
  key: String,
): Long {
  return m[key].toString().toLong()
}

/**
 * Sets both button labels from the shared string resources and then builds the dialog; create()
 * does not show it, so the caller still calls show().
 */
inline fun outline20(
  topLabel: Int,
  topButton: Button,
  bottomLabel: Int,
  bottomButton: Button,
  builder: AlertDialog.Builder,
): AlertDialog {
  topButton.text = LoginActivity.getStringResources().getString(topLabel)
  bottomButton.text = LoginActivity.getStringResources().getString(bottomLabel)
  return builder.create()
}

/**
 * Like outline20, except the second string goes to a summary TextView instead of a second button.
 */
inline fun outline21(
  topLabel: Int,
  topButton: Button,
  bottomLabel: Int,
  summaryText: TextView,
  builder: AlertDialog.Builder,
): AlertDialog {
  topButton.text = LoginActivity.getStringResources().getString(topLabel)
  summaryText.text = LoginActivity.getStringResources().getString(bottomLabel)
  return builder.create()
}

/**
 * NotificationChannel exists only from API 26, so callers must run on such devices; the channel
 * still has to be registered with the NotificationManager to take effect.
 */
inline fun outline22(
  id: String,
  name: String,
  importance: Int,
  description: String,
  enableLights: Boolean,
): NotificationChannel {
  return NotificationChannel(id, name, importance).apply {
    this.description = description
    this.enableLights(enableLights)
  }
}

/**
 * Builds an implicit intent of the given action carrying only a MIME type, with no data URI.
 */
inline fun outline23(action: String, mimeType: String): Intent {
  return Intent(action).apply {
    this.type = mimeType
  }
}

/**
 * Builds an intent for the action that carries one boolean extra.
 */
inline fun outline24(action: String, extraKey: String, extraValue: Boolean): Intent {
  return Intent(action).apply {
    this.putExtra(extraKey, extraValue)
  }
}

/**
 * Throws if MainApplication.get() returns null, before the theme is read.
 */
fun outline25(): Resources.Theme {
  val application: Application? = MainApplication.get()
  Intrinsics.checkNotNull(application)
  return application!!.theme
}

/**
 * Appends the label, prefix, customer name and suffix to sb, but returns the shared Resources, not
 * the text; the caller reads sb itself.
 */
inline fun outline26(
  labelRes: Int,
  sb: StringBuilder,
  prefix: Char,
  customer: Customer,
  suffix: String,
): Resources {
  sb.append(LoginActivity.getStringResources().getString(labelRes))
  sb.append(prefix)
  sb.append(customer.name)
  sb.append(suffix)
  return LoginActivity.getStringResources()
}

/**
 * Appends two localized labels, each followed by its own text, in the order label, firstText,
 * label, userName.
 */
inline fun outline27(
  firstRes: Int,
  sb: StringBuilder,
  firstText: String,
  secondRes: Int,
  userName: String,
): Resources {
  sb.append(LoginActivity.getStringResources().getString(firstRes))
  sb.append(firstText)
  sb.append(LoginActivity.getStringResources().getString(secondRes))
  sb.append(userName)
  return LoginActivity.getStringResources()
}

/**
 * Same pattern as outline26 but with the user's username.
 */
inline fun outline28(
  labelRes: Int,
  sb: StringBuilder,
  prefix: String,
  user: User,
  suffix: String,
): Resources {
  sb.append(LoginActivity.getStringResources().getString(labelRes))
  sb.append(prefix)
  sb.append(user.username)
  sb.append(suffix)
  return LoginActivity.getStringResources()
}

/**
 * The drawable comes from res with the application theme, while the returned Resources is the
 * shared one from LoginActivity, which need not be res.
 */
inline fun outline29(
  res: Resources,
  drawableId: Int,
  target: LinearLayout,
): Resources {
  target.background = res.getDrawable(drawableId, MainApplication.get().theme)
  return LoginActivity.getStringResources()
}

/**
 * Sets the layout background from res and the divider's color from the shared resources, then
 * returns the shared resources.
 */
inline fun outline30(
  res: Resources,
  drawableId: Int,
  layout: LinearLayout,
  colorId: Int,
  divider: TextView,
): Resources {
  layout.background = res.getDrawable(drawableId, MainApplication.get().theme)
  divider.setBackgroundColor(LoginActivity.getStringResources().getColor(colorId))
  return LoginActivity.getStringResources()
}

/**
 * The first color is looked up in res, the second in the shared resources; passing colors from
 * another package only works through res.
 */
inline fun outline31(
  res: Resources,
  firstColorId: Int,
  first: TextView,
  secondColorId: Int,
  second: TextView,
): Resources {
  first.setBackgroundColor(res.getColor(firstColorId))
  second.setBackgroundColor(LoginActivity.getStringResources().getColor(secondColorId))
  return LoginActivity.getStringResources()
}

/**
 * Paints target's background and accent's text color; the two views may be the same.
 */
inline fun outline32(
  res: Resources,
  backgroundColorId: Int,
  target: TextView,
  textColorId: Int,
  accent: TextView,
): Resources {
  target.setBackgroundColor(res.getColor(backgroundColorId))
  accent.setTextColor(LoginActivity.getStringResources().getColor(textColorId))
  return LoginActivity.getStringResources()
}

/**
 * Sets text colors on two views; same lookup split as outline31.
 */
inline fun outline33(
  res: Resources,
  firstTextColorId: Int,
  first: TextView,
  secondTextColorId: Int,
  second: TextView,
): Resources {
  first.setTextColor(res.getColor(firstTextColorId))
  second.setTextColor(LoginActivity.getStringResources().getColor(secondTextColorId))
  return LoginActivity.getStringResources()
}

/**
 * Appends the label from res and then the two strings in order, returning the shared resources.
 */
inline fun outline34(
  res: Resources,
  labelRes: Int,
  sb: StringBuilder,
  especSmall: String,
  espec: String,
): Resources {
  sb.append(res.getString(labelRes))
  sb.append(especSmall)
  sb.append(espec)
  return LoginActivity.getStringResources()
}

/**
 * Colors the given paint and hands back a separate, fresh Paint with default settings.
 */
fun outline35(paint: Paint, color: Int): Paint {
  paint.color = color
  return Paint()
}

/**
 * Returns a new Bundle holding one boolean under key.
 */
inline fun outline37(key: String, value: Boolean): Bundle {
  return Bundle().apply { putBoolean(key, value) }
}

/**
 * Opens the drawer on the given edge; the no-argument Handler binds to the calling thread's
 * Looper, so a thread without one throws.
 */
fun outline38(drawer: DrawerLayout, gravity: Int): Handler {
  drawer.openDrawer(gravity)
  return Handler()
}

/**
 * With a non-null root, inflate attaches the new views to root and returns root itself, so the
 * dialog gets root; with a null root it returns the new unattached view.
 */
fun outline39(
  activity: Activity,
  layoutId: Int,
  root: ViewGroup?,
  builder: AlertDialog.Builder,
): View {
  return activity.getLayoutInflater().inflate(layoutId, root).also {
    builder.setView(it)
  }
}

/**
 * Same inflate and dialog wiring as outline39 for a FragmentActivity.
 */
fun outline40(
  activity: FragmentActivity,
  layoutId: Int,
  root: ViewGroup?,
  builder: AlertDialog.Builder,
): View {
  return activity.getLayoutInflater().inflate(layoutId, root).also {
    builder.setView(it)
  }
}

/**
 * Needs the fragment to be attached, since getActivity() is null otherwise and LayoutInflater.from
 * cannot work without a context.
 */
fun outline41(
  fragment: CashUserSettingsFragment,
  layoutId: Int,
  root: ViewGroup?,
  builder: AlertDialog.Builder,
): View {
  return LayoutInflater.from(fragment.getActivity()).inflate(layoutId, root).also {
    builder.setView(it)
  }
}

/**
 * Applies params to the button, then returns new weighted LinearLayout params for the caller's
 * next view; the two sets of params are unrelated.
 */
fun outline42(
  view: Button,
  params: ViewGroup.MarginLayoutParams,
  width: Int,
  height: Int,
  weight: Float,
): LinearLayout.LayoutParams {
  view.layoutParams = params
  return LinearLayout.LayoutParams(width, height, weight)
}

/**
 * Sets the layout's visibility and returns fresh weighted params; width and height take pixel
 * sizes or MATCH_PARENT and WRAP_CONTENT.
 */
fun outline43(
  view: LinearLayout,
  visibility: Int,
  width: Int,
  height: Int,
  weight: Float,
): LinearLayout.LayoutParams {
  view.visibility = visibility
  return LinearLayout.LayoutParams(width, height, weight)
}

/**
 * Applies params to the layout and returns a new weighted set for another view.
 */
fun outline44(
  view: LinearLayout,
  params: LinearLayout.LayoutParams,
  width: Int,
  height: Int,
  weight: Float,
): LinearLayout.LayoutParams {
  view.layoutParams = params
  return LinearLayout.LayoutParams(width, height, weight)
}

/**
 * Passes the resolved color value, not the resource id, to the toolbar.
 */
fun outline45(
  colorId: Int,
  builder: CustomTabsIntent.Builder,
): CustomTabsIntent.Builder {
  return builder.setToolbarColor(LoginActivity.getStringResources().getColor(colorId))
}

/**
 * Finishes the Custom Tabs chain and builds the intent; the caller still launches it.
 */
fun outline46(
  colorId: Int,
  builder: CustomTabsIntent.Builder,
  showTitle: Boolean,
): CustomTabsIntent {
  return builder.setSecondaryToolbarColor(LoginActivity.getStringResources().getColor(colorId))
    .setShowTitle(showTitle).build()
}

/**
 * setColor expects an ARGB color value, so iconId must already be a resolved color, not a resource
 * id.
 */
fun outline47(
  builder: NotificationCompat.Builder,
  iconId: Int,
): NotificationCompat.Builder {
  return builder.setSmallIcon(R.dimen.getSmallIconForNotification()).setColor(iconId)
}

/**
 * Creates a transaction on the manager and marks it for the back stack under name; nothing runs
 * until the caller commits it.
 */
fun outline48(
  manager: FragmentManager,
  name: String,
): BackStackRecord {
  return BackStackRecord(manager).apply {
    addToBackStack(name)
  }
}

/**
 * requireActivity throws IllegalStateException if the fragment is detached, after the action bar
 * has already been updated.
 */
fun outline49(labelRes: Int, fragment: QuickOrderFragment, mode: Int): FragmentManager {
  fragment.manageActionBar(LoginActivity.getStringResources().getString(labelRes), mode)
  return fragment.requireActivity().supportFragmentManager
}

/**
 * Creates the region, adds it to list and returns the same instance, so later changes show in the
 * list.
 */
fun outline50(region: String, regionName: String, list: ArrayList<Region>): Region {
  return Region(region, regionName).also {
    list.add(it)
  }
}

/**
 * Starts an asynchronous read of the sub-collection named by the table's description under the
 * document; results come through the Task.
 */
inline fun outline51(tableName: Constants.TableName, reference: DocumentReference): Task<QuerySnapshot> {
  return reference.collection(tableName.description).get()
}

/**
 * The document id is the text of restaurantData.id, but the data written is `object`; set without
 * options replaces the whole document.
 */
inline fun outline52(restaurantData: RestaurantData, restaurantsReference: CollectionReference, referenceName: String, `object`: RestaurantData): Task<Void> {
  val document = restaurantsReference.document(restaurantData.id.toString())
  Intrinsics.checkNotNullExpressionValue(document, referenceName)
  return document.set(`object`)
}

/**
 * Spreads params as varargs into zzd, then returns a new zzi that the call does not touch.
 */
inline fun outline53(helper: zzag, method: String, params: Array<Any?>): zzi {
  helper.zzd(method, *params)
  return zzi()
}

/**
 * Resolves the path reference / docs.description / name, two levels below the collection.
 */
inline fun outline54(docs: Constants.FireStoreCollections, reference: CollectionReference, name: String): CollectionReference {
  return reference.document(docs.description).collection(name)
}

/**
 * Uses the operation's item id as the document id; referenceName only labels the failure message.
 */
inline fun outline55(operation: CloudOperation, reference: CollectionReference, documentName: String): DocumentReference {
  val document = reference.document(operation.itemId.toString())
  Intrinsics.checkNotNullExpressionValue(document, documentName)
  return document
}

/**
 * Looks up the document named by the collection constant's description.
 */
inline fun outline56(collection: Constants.FireStoreCollections, reference: CollectionReference, documentName: String): DocumentReference {
  val document = reference.document(collection.description)
  Intrinsics.checkNotNullExpressionValue(document, documentName)
  return document
}

/**
 * sb is not cleared, so any text already in it becomes the start of the child path; the path ends
 * with description, middle and restaurant id.
 */
inline fun outline57(tableName: Constants.TableName, sb: StringBuilder, middle: String, restaurant: RestaurantData, reference: StorageReference): StorageReference {
  sb.append(tableName.description)
  sb.append(middle)
  sb.append(restaurant.id)
  return reference.child(sb.toString())
}

/**
 * Returns the root reference of the default storage bucket.
 */
inline fun outline58(referenceName: String): StorageReference {
  val reference = FirebaseStorage.getInstance().reference
  Intrinsics.checkNotNullExpressionValue(reference, referenceName)
  return reference
}

/**
 * Starts an edit history entry with its own id and the owning order id.
 */
inline fun outline59(id: Long, orderId: Long): Order.EditHistoryBuilder {
  return Order.EditHistoryBuilder().id(id).orderId(orderId)
}

/**
 * Stores the code's numeric value and the completion date.
 */
inline fun outline60(code: Constants.OrderDetailCode, builder: Order.EditHistoryBuilder, date: Date): Order.EditHistoryBuilder {
  return builder.detailCode(code.code).completed(date)
}

/**
 * Looks up the user-history id through UserService.getMaxUserHistroyId for the user's id, which
 * may query storage.
 */
inline fun outline61(user: User, userService: UserService, builder: Order.EditHistoryBuilder): Order.EditHistoryBuilder {
  return builder.userHistoryId(userService.getMaxUserHistroyId(user.id))
}

/**
 * Starts an option builder tied to its parent order item.
 */
inline fun outline62(id: Long, orderItemId: Long): Order.OrderItem.OrderItemOptionBuilder {
  return Order.OrderItem.OrderItemOptionBuilder().id(id).orderItemId(orderItemId)
}

/**
 * The product is Int math and wraps on overflow; quantity 3 and price 250 store 750 through zayi.
 */
inline fun outline63(quantity: Int, price: Int, builder: Order.OrderItemBuilder, profit: Double): Order.OrderItemBuilder {
  return builder.zayi((quantity * price)).profit(profit)
}

/**
 * Starts an order item builder with the order and item ids.
 */
inline fun outline64(orderId: Long, itemId: Long): Order.OrderItemBuilder {
  return Order.OrderItemBuilder().orderId(orderId).orderItemId(itemId)
}

/**
 * Passes visibility straight into printable; the other three values go to their same-named
 * setters.
 */
inline fun outline65(builder: Order.OrderItemBuilder, position: Int, visibility: Int, productOrigin: String, type: Int): Order.OrderItemBuilder {
  return builder.position(position).printable(visibility).productOrigin(productOrigin).type(type)
}

/**
 * Builds the payment, so any field not set before this call keeps the builder's default.
 */
inline fun outline66(builder: Order.PaymentBuilder, orderId: Long, paymentId: Long): Order.Payment {
  return builder.orderId(orderId).id(paymentId).build()
}

/**
 * Sets the payment type from the code constant's numeric value.
 */
inline fun outline67(code: Constants.PaymentTypeCode, builder: Order.PaymentBuilder, orderId: Long): Order.PaymentBuilder {
  return builder.paymentTypeCode(code.code).orderId(orderId)
}

/**
 * Records who took the payment and the amount.
 */
inline fun outline68(user: User, builder: Order.PaymentBuilder, amount: Double): Order.PaymentBuilder {
  return builder.userName(user.username).amount(amount)
}

/**
 * Throws if the component is null or returns no service; serviceName only names the value in the
 * failure message. outline70 to outline77 repeat this for the other services.
 */
inline fun outline69(component: AppComponent?, serviceName: String): CustomerService {
  Intrinsics.checkNotNull(component)
  val customerService = component!!.getCustomerService()
  Intrinsics.checkNotNull(customerService)
  Intrinsics.checkNotNullParameter(customerService, serviceName)
  return customerService
}

inline fun outline70(component: AppComponent?, serviceName: String): MealCategoryService {
  Intrinsics.checkNotNull(component)
  val mealCategoryService = component!!.getMealCategoryService()
  Intrinsics.checkNotNull(mealCategoryService)
  Intrinsics.checkNotNullParameter(mealCategoryService, serviceName)
  return mealCategoryService
}

inline fun outline71(component: AppComponent?, serviceName: String): MealService {
  Intrinsics.checkNotNull(component)
  val mealService = component!!.getMealService()
  Intrinsics.checkNotNull(mealService)
  Intrinsics.checkNotNullParameter(mealService, serviceName)
  return mealService
}

inline fun outline72(component: AppComponent?, serviceName: String): OnlineSyncTableService {
  Intrinsics.checkNotNull(component)
  val onlineSyncTableService = component!!.getOnlineSyncTableService()
  Intrinsics.checkNotNull(onlineSyncTableService)
  Intrinsics.checkNotNullParameter(onlineSyncTableService, serviceName)
  return onlineSyncTableService
}

inline fun outline73(component: AppComponent?, serviceName: String): OrderService {
  Intrinsics.checkNotNull(component)
  val orderService = component!!.getOrderService()
  Intrinsics.checkNotNull(orderService)
  Intrinsics.checkNotNullParameter(orderService, serviceName)
  return orderService
}

inline fun outline74(component: AppComponent?, serviceName: String): RestaurantDataService {
  Intrinsics.checkNotNull(component)
  val restaurantDataService = component!!.getRestaurantDataService()
  Intrinsics.checkNotNull(restaurantDataService)
  Intrinsics.checkNotNullParameter(restaurantDataService, serviceName)
  return restaurantDataService
}

inline fun outline75(component: AppComponent?, serviceName: String): SettingsService {
  Intrinsics.checkNotNull(component)
  val settingsService = component!!.getSettingsService()
  Intrinsics.checkNotNull(settingsService)
  Intrinsics.checkNotNullParameter(settingsService, serviceName)
  return settingsService
}

inline fun outline76(component: AppComponent?, serviceName: String): TableService {
  Intrinsics.checkNotNull(component)
  val tableService = component!!.getTableService()
  Intrinsics.checkNotNull(tableService)
  Intrinsics.checkNotNullParameter(tableService, serviceName)
  return tableService
}

inline fun outline77(component: AppComponent?, serviceName: String): UserService {
  Intrinsics.checkNotNull(component)
  val userService = component!!.getUserService()
  Intrinsics.checkNotNull(userService)
  Intrinsics.checkNotNullParameter(userService, serviceName)
  return userService
}

/**
 * Maps key to the localized string and returns value unchanged; the return value is unrelated to
 * the map.
 */
inline fun outline78(labelRes: Int, map: HashMap<Any?, Any?>, key: Int?, value: Int): Int? {
  map.put(key, LoginActivity.getStringResources().getString(labelRes))
  return value
}

/**
 * Calendar.MONTH is zero-based, so for March with base 1 this returns 3.
 */
inline fun outline79(calendar: Calendar, field: Int, base: Int): Int? {
  return calendar.get(field) + base
}

/**
 * Puts both pairs in order, so when firstKey equals secondKey only secondValue remains; returns
 * the boxed second key.
 */
inline fun outline80(map: HashMap<Any?, Any?>, firstKey: Int?, firstValue: String, secondKey: Int, secondValue: String): Int? {
  map.put(firstKey, firstValue)
  val boxedKey: Int? = secondKey
  map.put(boxedKey, secondValue)
  return boxedKey
}

/**
 * Formats a * b + c through Util.FormatDecimal, for example 2.5 * 4 + 1 = 11.0 before formatting.
 */
inline fun outline81(a: Double, b: Double, c: Double): String {
  return Util.FormatDecimal(a * b + c)
}

/**
 * Labels two buttons and returns the third string for the caller to use.
 */
inline fun outline82(labelRes1: Int, button1: Button, labelRes2: Int, button2: Button, labelRes3: Int): String {
  button1.text = LoginActivity.getStringResources().getString(labelRes1)
  button2.text = LoginActivity.getStringResources().getString(labelRes2)
  return LoginActivity.getStringResources().getString(labelRes3)
}

/**
 * Throws, naming valueName, if the resource lookup gives null.
 */
inline fun outline83(id: Int, valueName: String): String {
  val string = LoginActivity.getStringResources().getString(id)
  Intrinsics.checkNotNullExpressionValue(string, valueName)
  return string
}

/**
 * Capacity only sizes the initial buffer and does not change the text, but a negative capacity
 * throws NegativeArraySizeException; ("Table ", 4) gives "Table 4".
 */
inline fun outline84(capacity: Int, base: String, suffixNumber: Int): String {
  return StringBuilder(capacity).append(base).append(suffixNumber).toString()
}

/**
 * (cap, "Table ", 4, "!") gives "Table 4!".
 */
inline fun outline85(capacity: Int, first: String, middleNumber: Int, last: String): String {
  return StringBuilder(capacity).append(first).append(middleNumber).append(last).toString()
}

/**
 * Joins text and numbers alternately, for example ("a", 1, "b", 2) gives "a1b2".
 */
inline fun outline86(capacity: Int, first: String, second: Int, third: String, fourth: Int): String {
  return StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString()
}

/**
 * Joins two strings into a presized builder.
 */
inline fun outline87(capacity: Int, first: String, second: String): String {
  return StringBuilder(capacity).append(first).append(second).toString()
}

inline fun outline88(capacity: Int, first: String, second: String, third: String): String {
  return StringBuilder(capacity).append(first).append(second).append(third).toString()
}

inline fun outline89(capacity: Int, first: String, second: String, third: String, fourth: String): String {
  return StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString()
}

/**
 * Appends the localized string and returns everything the builder now holds, including earlier
 * text.
 */
inline fun outline90(resourceId: Int, builder: StringBuilder): String {
  builder.append(LoginActivity.getStringResources().getString(resourceId))
  return builder.toString()
}

/**
 * Appends the localized label then number, and returns the builder's whole content.
 */
inline fun outline91(resourceId: Int, builder: StringBuilder, number: String): String {
  builder.append(LoginActivity.getStringResources().getString(resourceId))
  builder.append(number)
  return builder.toString()
}

/**
 * The order is label, details, label, customerName, all added after any existing text.
 */
inline fun outline92(
  firstResourceId: Int,
  builder: StringBuilder,
  details: String,
  secondResourceId: Int,
  customerName: String,
): String {
  builder.append(LoginActivity.getStringResources().getString(firstResourceId))
  builder.append(details)
  builder.append(LoginActivity.getStringResources().getString(secondResourceId))
  builder.append(customerName)
  return builder.toString()
}

/**
 * Sets the image view's background, then returns an unrelated localized string.
 */
inline fun outline93(res: Resources, backgroundResId: Int, theme: Resources.Theme, spaceView: ImageView, resourceId: Int): String {
  spaceView.background = res.getDrawable(backgroundResId, theme)
  return LoginActivity.getStringResources().getString(resourceId)
}

/**
 * Appends the field's current text and returns the whole builder content.
 */
inline fun outline94(editText: EditText, builder: StringBuilder): String {
  builder.append(editText.getText().toString())
  return builder.toString()
}

/**
 * Appends the text the RecyclerView gives from exceptionLabel().
 */
fun outline95(recyclerView: RecyclerView, builder: StringBuilder): String {
  builder.append(recyclerView.exceptionLabel())
  return builder.toString()
}

/**
 * Throws if no user is signed in; an account without an email returns the text "null".
 */
inline fun outline96(auth: FirebaseAuth): String {
  val currentUser: FirebaseUser? = auth.currentUser
  Intrinsics.checkNotNull(currentUser)
  return currentUser!!.email.toString()
}

/**
 * Throws if no user is signed in; the returned value is the settings entry for key.
 */
inline fun outline97(auth: FirebaseAuth, forceRefresh: Boolean, repository: CloudDataOperationRepository, key: String): String? {
  val currentUser: FirebaseUser? = auth.currentUser
  Intrinsics.checkNotNull(currentUser)
  currentUser!!.getIdToken(forceRefresh)
  return repository.settingsService.getValue(key)
}

/**
 * Appends the user's id as text.
 */
inline fun outline98(user: User, builder: StringBuilder): String {
  builder.append(user.id)
  return builder.toString()
}

/**
 * Class.name gives the fully qualified name, for example "java.lang.String".
 */
inline fun outline99(value: Class<*>, builder: StringBuilder): String {
  builder.append(value.name)
  return builder.toString()
}

/**
 * Appends the class name, then number.
 */
inline fun outline100(value: Class<*>, builder: StringBuilder, number: String): String {
  builder.append(value.name)
  builder.append(number)
  return builder.toString()
}

/**
 * A null message is appended as "null".
 */
inline fun outline101(ex: Exception, builder: StringBuilder): String {
  builder.append(ex.message)
  return builder.toString()
}

/**
 * Uses the runtime class, so a subclass instance shows the subclass name.
 */
inline fun outline102(value: Any, builder: StringBuilder, number: String): String {
  builder.append(value.javaClass.name)
  builder.append(number)
  return builder.toString()
}

/**
 * Joins with a single character between, for example ("a", '/', "b") gives "a/b".
 */
fun outline103(receiver: String, separator: Char, tail: String): String {
  return receiver + separator + tail
}

fun outline104(receiver: String, value: Int): String {
  return receiver + value
}

/**
 * The first parameter trims the end and the second the start: ("[abc]", 1, 1) gives "abc"; trims
 * longer than the string throw StringIndexOutOfBoundsException.
 */
fun outline105(receiver: String, endTrim: Int, startTrim: Int): String {
  return receiver.substring(startTrim, receiver.length - endTrim)
}

inline fun outline106(receiver: String, middle: Int, tail: String): String {
  return receiver + middle + tail
}

/**
 * ("a", 1, "b", 2) gives "a1b2".
 */
fun outline107(receiver: String, first: Int, middle: String, second: Int): String {
  return receiver + first + middle + second
}

/**
 * Alternates strings and ints: ("a", 1, "b", 2, "c") gives "a1b2c".
 */
fun outline108(first: String, code: Int, second: String, minute: Int, tail: String): String {
  return first + code + second + minute + tail
}

inline fun outline109(receiver: String, value: Long): String {
  return receiver + value
}

/**
 * Appends the Uri's string form.
 */
fun outline110(receiver: String, value: Uri): String {
  return receiver + value
}

/**
 * Uses the fragment's toString, not its tag.
 */
fun outline111(receiver: String, value: Fragment, tail: String): String {
  return receiver + value + tail
}

/**
 * Class.toString adds a "class " or "interface " prefix, unlike outline99, which uses the bare
 * name.
 */
fun outline112(receiver: String, value: Class<*>): String {
  return receiver + value
}

/**
 * Gives the same text as outline114.
 */
inline fun outline113(first: String, second: String): String {
  return StringBuilder(first).append(second).toString()
}

inline fun outline114(a: String, b: String): String {
  return a + b
}

inline fun outline115(a: String, b: String, c: String): String {
  return a + b + c
}

inline fun outline116(a: String, b: String, c: String, d: String): String {
  return a + b + c + d
}

/**
 * Joins five strings in order.
 */
fun outline117(a: String, b: String, c: String, d: String, e: String): String {
  return a + b + c + d + e
}

/**
 * Both replace calls swap every occurrence, and the second runs on the first's output, so it can
 * match text the first one inserted: "a-b" with "-" to "_" and then "_" to " " gives "a b".
 */
fun outline118(
  checkedValue: String?,
  checkedName: String,
  source: String,
  firstOld: String,
  firstNew: String,
  firstIgnoreCase: Boolean,
  firstMask: Int,
  secondOld: String,
  secondNew: String,
  secondIgnoreCase: Boolean,
  secondMask: Int,
): String {
  // Throws, naming checkedName, if checkedValue is null; the check happens before any replacement.
  Intrinsics.checkNotNullExpressionValue(checkedValue, checkedName)
  // Bit 4 of a default-argument mask means ignoreCase was left at its default (false).
  return source.replace(firstOld, firstNew, if ((firstMask and 4) != 0) false else firstIgnoreCase)
    .replace(secondOld, secondNew, if ((secondMask and 4) != 0) false else secondIgnoreCase)
}

/**
 * Builds the key prefix + key + suffix, for example "mail." + "smtp" + ".host", and returns null
 * when the session has no such property.
 */
fun outline119(
  prefix: String,
  key: String,
  suffix: String,
  session: Session,
): String? {
  return session.getProperty(StringBuilder(prefix).append(key).append(suffix).toString())
}

/**
 * Appends text and number and returns the whole builder content.
 */
inline fun outline120(text: String, builder: StringBuilder, number: String): String {
  builder.append(text.toString())
  builder.append(number)
  return builder.toString()
}

/**
 * Appends the default locale's lowercase language code, such as "en".
 */
inline fun outline121(builder: StringBuilder): String {
  builder.append(Locale.getDefault().language)
  return builder.toString()
}

/**
 * Appends number and a single character, typically a separator.
 */
inline fun outline122(builder: StringBuilder, number: Int, comma: Char): String {
  builder.append(number)
  builder.append(comma)
  return builder.toString()
}

inline fun outline123(builder: StringBuilder, number: Int, comma: String): String {
  builder.append(number)
  builder.append(comma)
  return builder.toString()
}

/**
 * Same as outline123 for a Long.
 */
inline fun outline124(builder: StringBuilder, number: Long, comma: String): String {
  builder.append(number)
  builder.append(comma)
  return builder.toString()
}

inline fun outline125(builder: StringBuilder, text: String, comma: Char): String {
  builder.append(text)
  builder.append(comma)
  return builder.toString()
}

/**
 * Appends text followed by two characters.
 */
inline fun outline126(builder: StringBuilder, text: String, c1: Char, c2: Char): String {
  builder.append(text)
  builder.append(c1)
  builder.append(c2)
  return builder.toString()
}

inline fun outline127(builder: StringBuilder, first: String, second: String): String {
  builder.append(first)
  builder.append(second)
  return builder.toString()
}

/**
 * Appends three strings and returns the whole builder content.
 */
inline fun outline128(builder: StringBuilder, first: String, second: String, third: String): String {
  builder.append(first)
  builder.append(second)
  builder.append(third)
  return builder.toString()
}

inline fun outline129(
  builder: StringBuilder,
  first: String,
  second: String,
  third: String,
  fourth: String,
): String {
  builder.append(first)
  builder.append(second)
  builder.append(third)
  builder.append(fourth)
  return builder.toString()
}

/**
 * Same as outline101 for any Throwable; a null message is appended as "null".
 */
inline fun outline130(ex: Throwable, builder: StringBuilder): String {
  builder.append(ex.message)
  return builder.toString()
}

/**
 * Adds the parser's current position text, useful in parse error messages.
 */
inline fun outline131(parser: XmlPullParser, builder: StringBuilder, number: String): String {
  builder.append(parser.getPositionDescription())
  builder.append(number)
  return builder.toString()
}

/**
 * StringBuffer is synchronized, unlike the StringBuilder used elsewhere.
 */
fun outline132(value: String): StringBuffer {
  return StringBuffer().append(value)
}

fun outline133(value: Char): StringBuilder {
  return StringBuilder().append(value)
}

/**
 * Labels both buttons, then hands back an empty builder for the caller's next text.
 */
inline fun outline134(topResourceId: Int, topButton: Button, bottomResourceId: Int, bottomButton: Button): StringBuilder {
  topButton.text = LoginActivity.getStringResources().getString(topResourceId)
  bottomButton.text = LoginActivity.getStringResources().getString(bottomResourceId)
  return StringBuilder()
}

inline fun outline135(capacity: Int, value: String): StringBuilder {
  return StringBuilder(capacity).append(value)
}

inline fun outline136(
  capacity: Int,
  first: String,
  second: String,
  third: String,
  fourth: String,
): StringBuilder {
  return StringBuilder(capacity).append(first).append(second).append(third).append(fourth)
}

/**
 * Finishes the current builder with the label, stores its text in list, and starts a new builder
 * with value; the old builder stays as it is.
 */
inline fun outline137(resourceId: Int, builder: StringBuilder, list: ArrayList<String>, value: String): StringBuilder {
  builder.append(LoginActivity.getStringResources().getString(resourceId))
  list.add(builder.toString())
  return StringBuilder().append(value)
}

/**
 * Writes the bitmap into stream, where quality runs 0 to 100 and PNG ignores it, then returns a
 * new builder seeded with value.
 */
inline fun outline138(
  bitmap: Bitmap,
  format: Bitmap.CompressFormat,
  quality: Int,
  stream: ByteArrayOutputStream,
  value: String,
): StringBuilder {
  bitmap.compress(format, quality, stream)
  return StringBuilder().append(value)
}

fun outline139(value: String): StringBuilder {
  return StringBuilder().append(value)
}

/**
 * ("Table ", 4, ":") gives a builder holding "Table 4:".
 */
fun outline140(first: String, middle: Int, tail: String): StringBuilder {
  return StringBuilder().append(first).append(middle).append(tail)
}

fun outline141(first: String, middle: Int, second: String, tail: Int, third: String): StringBuilder {
  return StringBuilder().append(first).append(middle).append(second).append(tail).append(third)
}

inline fun outline142(first: String, second: String): StringBuilder {
  return StringBuilder().append(first).append(second)
}

inline fun outline143(first: String, second: String, third: String): StringBuilder {
  return StringBuilder().append(first).append(second).append(third)
}

inline fun outline144(first: String, second: String, third: String, fourth: String, fifth: String): StringBuilder {
  return StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth)
}

/**
 * Logs the builder with value added, then starts a new builder with next.
 */
inline fun outline145(builder: StringBuilder, value: Boolean, logger: Logger, next: String): StringBuilder {
  builder.append(value)
  logger.info(builder.toString())
  return StringBuilder().append(next)
}

/**
 * Titles the dialog and returns a new empty list.
 */
inline fun outline146(resourceId: Int, builder: AlertDialog.Builder): ArrayList<Any> {
  builder.setTitle(LoginActivity.getStringResources().getString(resourceId))
  return ArrayList()
}

/**
 * Stores value under the boxed key, then returns a new list presized to capacity that already
 * holds tail.
 */
inline fun outline147(key: Int, map: HashMap<Any?, Any?>, value: ArrayList<Any>, capacity: Int, tail: String): ArrayList<String> {
  map.put(key, value)
  return ArrayList<String>(capacity).also {
    it.add(tail)
  }
}

/**
 * Switches the formatter to the device time zone read at call time; later zone changes do not
 * reach it.
 */
inline fun outline148(formatter: SimpleDateFormat): ArrayList<Any> {
  formatter.timeZone = TimeZone.getDefault()
  return ArrayList()
}

/**
 * Adds value to list, stores previous under key, and returns a new list presized to capacity.
 */
inline fun outline149(
  list: ArrayList<String>,
  value: String,
  key: Int,
  map: HashMap<Any?, Any?>,
  previous: ArrayList<Any>,
  capacity: Int,
): ArrayList<Any> {
  list.add(value)
  map.put(key, previous)
  return ArrayList(capacity)
}

/**
 * Titles the dialog and returns a new empty map.
 */
inline fun outline150(labelRes: Int, builder: AlertDialog.Builder): HashMap<Any?, Any?> {
  builder.setTitle(LoginActivity.getStringResources().getString(labelRes))
  return HashMap()
}

inline fun outline151(
  repository: CloudDataSyncRepository?,
  repositoryName: String,
  snapshotI: Ref.ObjectRef<*>?,
  snapshotIName: String,
  snapshotU: Ref.ObjectRef<*>?,
  snapshotUName: String,
  softKey: Ref.IntRef?,
  softKeyName: String,
  snapshot: QuerySnapshot,
): Iterator<DocumentSnapshot> {
  // Each check throws, naming the matching parameter, before the snapshot is touched.
  Intrinsics.checkNotNullParameter(repository, repositoryName)
  Intrinsics.checkNotNullParameter(snapshotI, snapshotIName)
  Intrinsics.checkNotNullParameter(snapshotU, snapshotUName)
  Intrinsics.checkNotNullParameter(softKey, softKeyName)
  return snapshot.iterator()
}

/**
 * Appends the calendar field and separator, then returns the current default locale.
 */
inline fun outline152(calendar: Calendar, field: Int, sb: StringBuilder, separator: String): Locale {
  sb.append(calendar.get(field))
  sb.append(separator)
  return Locale.getDefault()
}

/**
 * Throws if receiver is null, otherwise returns a fresh counter starting at 0.
 */
fun outline153(
  receiver: String?,
  receiverName: String,
): Ref.IntRef {
  Intrinsics.checkNotNullParameter(receiver, receiverName)
  return Ref.IntRef()
}

/**
 * The URL is the utility's base URL plus path, added after any text already in urlBuilder; build
 * throws if the result is not a valid HTTP URL.
 */
inline fun outline154(urlBuilder: StringBuilder, path: String, requestBuilder: Request.Builder): Request {
  urlBuilder.append(GetirUtil.getBaseURL())
  urlBuilder.append(path)
  return requestBuilder.url(urlBuilder.toString()).build()
}

/**
 * Registering MarshalHashtable lets the envelope serialize Hashtable values; the transport only
 * stores url and makes no connection until called.
 */
inline fun outline155(envelope: SoapSerializationEnvelope, url: String): HttpTransportSE {
  MarshalHashtable().register(envelope)
  return HttpTransportSE(url)
}

/**
 * Formats the sum before appending, so rounding applies to a + b and not to each part.
 */
inline fun outline156(a: Double, b: Double, sb: StringBuilder, suffix: String) {
  sb.append(Util.FormatDecimal(a + b))
  sb.append(suffix)
}

/**
 * Appends the formatted value and suffix.
 */
inline fun outline157(value: Double, sb: StringBuilder, suffix: String) {
  sb.append(Util.FormatDecimal(value))
  sb.append(suffix)
}

/**
 * Shows the Int sum as plain text, with no formatting.
 */
inline fun outline158(a: Int, b: Int, target: TextView) {
  target.text = (a + b).toString()
}

/**
 * Overwrites stockNumber with the sum and does not save the meal.
 */
inline fun outline159(value: Int, previous: Int, meal: Meal) {
  meal.stockNumber = value + previous
}

/**
 * Toasts must be created on a thread with a Looper, usually the main thread; duration is
 * Toast.LENGTH_SHORT or LENGTH_LONG.
 */
inline fun outline160(resourceId: Int, activity: Activity, duration: Int) {
  Toast.makeText(activity, LoginActivity.getStringResources().getString(resourceId), duration).show()
}

/**
 * Shows the localized string through GuiUtil.showAlert with the given flag.
 */
inline fun outline161(resourceId: Int, activity: Activity, asked: Boolean) {
  GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(resourceId), asked)
}

/**
 * Sets the message on the progress dialog; it does not show the dialog.
 */
inline fun outline162(resourceId: Int, dialog: ProgressDialog) {
  dialog.setMessage(LoginActivity.getStringResources().getString(resourceId))
}

inline fun outline163(resourceId: Int, context: Context, duration: Int) {
  Toast.makeText(context, LoginActivity.getStringResources().getString(resourceId), duration).show()
}

inline fun outline164(resourceId: Int, context: Context, asked: Boolean) {
  GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(resourceId), asked)
}

/**
 * Stores the localized text, not the resource id, so the receiver gets it in the current language.
 */
inline fun outline165(resourceId: Int, intent: Intent, name: String) {
  intent.putExtra(name, LoginActivity.getStringResources().getString(resourceId))
}

inline fun outline166(resourceId: Int, button: Button) {
  button.setTextColor(LoginActivity.getStringResources().getColor(resourceId))
}

inline fun outline167(resourceId: Int, button: Button) {
  button.text = LoginActivity.getStringResources().getString(resourceId)
}

/**
 * Alpha runs from 0 (invisible) to 1 (opaque) and is set independently of enabled.
 */
inline fun outline168(resourceId: Int, button: Button, enabled: Boolean, alpha: Float) {
  button.text = LoginActivity.getStringResources().getString(resourceId)
  button.isEnabled = enabled
  button.alpha = alpha
}

/**
 * Tints the check box button with one color for every state.
 */
inline fun outline169(resourceId: Int, checkBox: CheckBox) {
  checkBox.buttonTintList =
    ColorStateList.valueOf(LoginActivity.getStringResources().getColor(resourceId))
}

inline fun outline170(resourceId: Int, target: EditText) {
  target.setHintTextColor(LoginActivity.getStringResources().getColor(resourceId))
}

inline fun outline171(resourceId: Int, target: EditText) {
  target.setTextColor(LoginActivity.getStringResources().getColor(resourceId))
}

/**
 * Setting an error shows the field's error indicator until the error is cleared.
 */
inline fun outline172(resourceId: Int, target: EditText) {
  target.error = LoginActivity.getStringResources().getString(resourceId)
}

inline fun outline173(resourceId: Int, layout: LinearLayout) {
  layout.setBackgroundColor(LoginActivity.getStringResources().getColor(resourceId))
}

inline fun outline174(resourceId: Int, target: TextView) {
  target.setTextColor(LoginActivity.getStringResources().getColor(resourceId))
}

inline fun outline175(resourceId: Int, target: TextView) {
  target.text = LoginActivity.getStringResources().getString(resourceId)
}

inline fun outline176(resourceId: Int, activity: FragmentActivity, duration: Int) {
  Toast.makeText(activity, LoginActivity.getStringResources().getString(resourceId), duration).show()
}

inline fun outline177(resourceId: Int, activity: FragmentActivity, asked: Boolean) {
  GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(resourceId), asked)
}

inline fun outline178(resourceId: Int, preference: CheckBoxPreference) {
  preference.summary = LoginActivity.getStringResources().getString(resourceId)
}

inline fun outline179(resourceId: Int, preference: ListPreference) {
  preference.summary = LoginActivity.getStringResources().getString(resourceId)
}

/**
 * Sets the summary before the value; the index must be within the preference's entry values.
 */
inline fun outline180(resourceId: Int, preference: ListPreference, index: Int) {
  preference.summary = LoginActivity.getStringResources().getString(resourceId)
  preference.setValueIndex(index)
}

inline fun outline181(resourceId: Int, activity: CustomerDetailActivity, duration: Int) {
  Toast.makeText(activity, LoginActivity.getStringResources().getString(resourceId), duration).show()
}

inline fun outline182(resourceId: Int, activity: CreateAccountActivity, asked: Boolean) {
  GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(resourceId), asked)
}

inline fun outline183(resourceId: Int, activity: LoginRemoteUser, asked: Boolean) {
  GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(resourceId), asked)
}

/**
 * Negative numbers print as 32-bit two's complement: 255 gives "ff" and -1 gives "ffffffff".
 */
inline fun outline184(number: Int, builder: StringBuilder, separator: String) {
  builder.append(Integer.toHexString(number))
  builder.append(separator)
}

inline fun outline185(labelRes: Int, builder: StringBuilder, value: String) {
  builder.append(LoginActivity.getStringResources().getString(labelRes))
  builder.append(value)
}

/**
 * Builds the hint from the whole builder, including any text already in it.
 */
inline fun outline186(labelRes: Int, builder: StringBuilder, value: String, target: EditText) {
  builder.append(LoginActivity.getStringResources().getString(labelRes))
  builder.append(value)
  target.hint = builder.toString()
}

/**
 * Appends label, prefix, the field's text and suffix; nothing is returned, so the caller reads the
 * builder.
 */
inline fun outline187(
  firstRes: Int,
  builder: StringBuilder,
  prefix: String,
  target: EditText,
  suffix: String,
) {
  builder.append(LoginActivity.getStringResources().getString(firstRes))
  builder.append(prefix)
  builder.append(target.getText().toString())
  builder.append(suffix)
}

inline fun outline188(res: Resources, drawableId: Int, target: Button) {
  target.background = res.getDrawable(drawableId, MainApplication.get().theme)
}

inline fun outline189(res: Resources, drawableId: Int, target: ImageView) {
  target.background = res.getDrawable(drawableId, MainApplication.get().theme)
}

inline fun outline190(res: Resources, drawableId: Int, layout: LinearLayout) {
  layout.background = res.getDrawable(drawableId, MainApplication.get().theme)
}

/**
 * Like outline190, but throws before any change if MainApplication.get() returns null.
 */
fun outline191(res: Resources, drawableId: Int, layout: LinearLayout) {
  val application: Application? = MainApplication.get()
  Intrinsics.checkNotNull(application)
  layout.background = res.getDrawable(drawableId, application!!.getTheme())
}

/**
 * Appends the label from res, then prefix and suffix.
 */
inline fun outline192(res: Resources, labelRes: Int, sb: StringBuilder, prefix: String, suffix: String) {
  sb.append(res.getString(labelRes))
  sb.append(prefix)
  sb.append(suffix)
}

/**
 * Runs the four statements in order, each on its own; with no transaction here, a failure in the
 * third leaves the first two applied.
 */
inline fun outline193(database: SQLiteDatabase, first: String, second: String, third: String, fourth: String) {
  database.execSQL(first)
  database.execSQL(second)
  database.execSQL(third)
  database.execSQL(fourth)
}

/**
 * b is stored as given, while text and keyText are wrapped in immutable one-element lists; equal
 * keys overwrite, so the last put wins.
 */
inline fun outline194(a: SparseArray<Any>, keyA: Int, b: List<Any>, text: String, keyB: Int, keyText: String, keyC: Int) {
  a.put(keyA, b)
  a.put(keyB, Collections.singletonList(text))
  a.put(keyC, Collections.singletonList(keyText))
}

inline fun outline195(button: Button, number: String, enabled: Boolean, alpha: Float) {
  button.text = number
  button.isEnabled = enabled
  button.alpha = alpha
}

/**
 * The animation starts by itself on the next frame without start(), and withLayer uses a hardware
 * layer only while it runs.
 */
inline fun outline196(view: ImageView, scaleX: Float, scaleY: Float, duration: Long) {
  view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(duration).withLayer()
}

/**
 * Throws if target is null, before the color is looked up.
 */
fun outline197(target: TextView?, colorId: Int) {
  Intrinsics.checkNotNull(target)
  target!!.setTextColor(LoginActivity.getStringResources().getColor(colorId))
}

inline fun outline198(first: TextView, value: String, labelRes: Int, second: TextView) {
  first.text = value
  second.text = LoginActivity.getStringResources().getString(labelRes)
}

/**
 * Appends the column name from the resolver, then suffix.
 */
fun outline199(
  resolver: DBNameResolver,
  column: ColumnName,
  builder: StringBuilder,
  suffix: String,
) {
  builder.append(resolver.getColumnName(column))
  builder.append(suffix)
}

/**
 * The message length is the bytes written since startIndex, for example total 40 and start 25 give
 * 15. This writer fills its buffer back to front, so writing the length before the tag puts the
 * tag first in the output.
 */
inline fun outline200(writer: BinaryWriter, startIndex: Int, fieldNumber: Int, wireType: Int) {
  writer.writeVarint32(writer.totalBytesWritten - startIndex)
  writer.writeTag(fieldNumber, wireType)
}

/**
 * Same as outline200 for the unshaded protobuf writer.
 */
fun outline201(writer: com.google.protobuf.BinaryWriter, startIndex: Int, fieldNumber: Int, wireType: Int) {
  writer.writeVarint32(writer.totalBytesWritten - startIndex)
  writer.writeTag(fieldNumber, wireType)
}

/**
 * Needs an attached fragment, since requireContext throws otherwise; params may be null.
 */
fun outline202(fragment: QuickOrderFragment, eventName: String, params: Bundle?) {
  FirebaseAnalytics.getInstance(fragment.requireContext()).logEvent(eventName, params)
}

/**
 * fragment.activity can be null when detached, which is passed on to Util.getErrorAndShowMsg as
 * is.
 */
fun outline203(fragment: QuickOrderFragment, error: Throwable, builder: StringBuilder, logger: Logger) {
  builder.append(Util.getErrorAndShowMsg(error, fragment.activity))
  logger.error(builder.toString())
}

/**
 * Uses requireActivity, so a detached fragment throws before anything is logged.
 */
fun outline204(fragment: TableOrdersFragment, error: Throwable, builder: StringBuilder, logger: Logger) {
  builder.append(Util.getErrorAndShowMsg(error, fragment.requireActivity()))
  logger.error(builder.toString())
}

/**
 * Checks both arguments, but only the activity is used, to reset its items.
 */
fun outline205(activity: CreateAccountActivity?, activityName: String, task: Task<*>?, taskName: String) {
  Intrinsics.checkNotNullParameter(activity, activityName)
  Intrinsics.checkNotNullParameter(task, taskName)
  activity!!.setItemsToInitState()
}

/**
 * Does nothing beyond the four checks, each throwing with its matching name.
 */
fun outline206(
  repository: CloudDataSyncRepository?,
  repositoryName: String,
  firstRef: Ref.ObjectRef<*>?,
  firstRefName: String,
  secondRef: Ref.ObjectRef<*>?,
  secondRefName: String,
  counter: Ref.IntRef?,
  counterName: String,
) {
  Intrinsics.checkNotNullParameter(repository, repositoryName)
  Intrinsics.checkNotNullParameter(firstRef, firstRefName)
  Intrinsics.checkNotNullParameter(secondRef, secondRefName)
  Intrinsics.checkNotNullParameter(counter, counterName)
}

/**
 * Only checks the three arguments; nothing is dismissed or logged.
 */
fun outline207(
  repository: OnlineMarketRepository?,
  repositoryName: String,
  dialog: ProgressDialog?,
  dialogName: String,
  error: Exception?,
  errorName: String,
) {
  Intrinsics.checkNotNullParameter(repository, repositoryName)
  Intrinsics.checkNotNullParameter(dialog, dialogName)
  Intrinsics.checkNotNullParameter(error, errorName)
}

/**
 * Shows the message first, then leaves the foreground state and stops the service.
 */
fun outline208(service: GetCloudDataServiceForeground, messageRes: Int, messageName: String, removeNotification: Boolean) {
  val string = service.applicationContext.getString(messageRes)
  Intrinsics.checkNotNullExpressionValue(string, messageName)
  service.showMessage(string)
  service.stopForeground(removeNotification)
  service.stopSelf()
}

/**
 * Only null checks, each failure naming its parameter.
 */
fun outline209(
  service: GetCloudDataServiceForeground?,
  serviceName: String,
  value: String?,
  valueName: String,
  counter: Ref.IntRef?,
  counterName: String,
  flag: Ref.BooleanRef?,
  flagName: String,
) {
  Intrinsics.checkNotNullParameter(service, serviceName)
  Intrinsics.checkNotNullParameter(value, valueName)
  Intrinsics.checkNotNullParameter(counter, counterName)
  Intrinsics.checkNotNullParameter(flag, flagName)
}

fun outline210(
  service: GetCloudDataServiceForeground?,
  serviceName: String,
  flag: Ref.BooleanRef?,
  flagName: String,
  error: Exception?,
  errorName: String,
) {
  Intrinsics.checkNotNullParameter(service, serviceName)
  Intrinsics.checkNotNullParameter(flag, flagName)
  Intrinsics.checkNotNullParameter(error, errorName)
}

/**
 * Adds the pending query Task to the list without waiting for it.
 */
fun outline211(tableName: Constants.TableName, reference: DocumentReference, list: ArrayList<Any?>) {
  val task: Task<QuerySnapshot>? = reference.collection(tableName.description).get()
  Intrinsics.checkNotNull(task)
  list.add(task)
}

/**
 * Prints the scaled price, for example propPrice 1250 with divisor 100 appends 12.5.
 */
fun outline212(option: Order.OrderItem.OrderItemOption, builder: StringBuilder, separator: String, divisor: Double, suffix: String) {
  builder.append(option.propName)
  builder.append(separator)
  builder.append(option.propPrice / divisor)
  builder.append(suffix)
}

/**
 * Builds an option with the given type and adds it to list.
 */
fun outline213(builder: Order.OrderItem.OrderItemOptionBuilder, propType: Int, list: ArrayList<Any?>) {
  list.add(builder.propType(propType).build())
}

fun outline214(builder: Order.PaymentBuilder, id: Long, list: ArrayList<Any?>) {
  list.add(builder.id(id).build())
}

/**
 * Takes the order id from order, so the payment is linked to it.
 */
fun outline215(order: Order, builder: Order.PaymentBuilder, id: Long, list: ArrayList<Any?>) {
  list.add(builder.orderId(order.id).id(id).build())
}

/**
 * Appends the tax name and suffix.
 */
fun outline216(tax: SaleTax, builder: StringBuilder, suffix: String) {
  builder.append(tax.name)
  builder.append(suffix)
}

/**
 * Appends username, separator and localized label.
 */
fun outline217(user: User, builder: StringBuilder, separator: String, labelRes: Int) {
  builder.append(user.username)
  builder.append(separator)
  builder.append(LoginActivity.getStringResources().getString(labelRes))
}

/**
 * Logs the builder's whole text at error level after adding Util.getErrorMsg(error).
 */
fun outline218(error: IOException, builder: StringBuilder, logger: Logger) {
  builder.append(Util.getErrorMsg(error))
  logger.error(builder.toString())
}

/**
 * A null message is logged as the prefix followed by "null".
 */
fun outline219(error: Exception, prefix: String, logger: Logger) {
  logger.info(prefix + error.message)
}

/**
 * Appends the cause, which is "null" when the error has none.
 */
fun outline220(error: Exception, builder: StringBuilder, logger: Logger) {
  builder.append(error.cause)
  logger.error(builder.toString())
}

fun outline221(error: Exception, builder: StringBuilder, logger: Logger) {
  builder.append(error.message)
  logger.error(builder.toString())
}

/**
 * Throws NullPointerException if count is null; count 3 and delta 1 store 4 under key.
 */
fun outline222(count: Int?, delta: Int, map: HashMap<Any?, Any?>, key: Long?) {
  map.put(key, count!! + delta)
}

/**
 * Subtracts delta, so count 3 and delta 1 store 2; a null count throws.
 */
fun outline223(count: Int?, delta: Int, map: HashMap<Any?, Any?>, key: Long?) {
  map.put(key, count!! - delta)
}

fun outline224(prefix: String, value: Double, logger: Logger) {
  logger.info(prefix + value)
}

/**
 * putExtras merges into the intent's existing extras, replacing any extra with the same key.
 */
fun outline225(key: String, value: Int, intent: Intent) {
  val bundle = Bundle()
  bundle.putInt(key, value)
  intent.putExtras(bundle)
}

/**
 * Writes a debug log line under tag.
 */
fun outline226(prefix: String, value: Int, tag: String) {
  Log.d(tag, prefix + value)
}

/**
 * A null stringValue is stored as a null extra, not skipped.
 */
fun outline227(intKey: String, intValue: Int, stringKey: String, stringValue: String?, intent: Intent) {
  val bundle = Bundle()
  bundle.putInt(intKey, intValue)
  bundle.putString(stringKey, stringValue)
  intent.putExtras(bundle)
}

/**
 * Each string is wrapped in an immutable one-element list; repeated keys keep only the last value.
 */
fun outline228(
  first: String,
  array: SparseArray<Any>,
  firstKey: Int,
  second: String,
  secondKey: Int,
  third: String,
  thirdKey: Int,
  fourth: String,
  fourthKey: Int,
) {
  array.put(firstKey, Collections.singletonList(first))
  array.put(secondKey, Collections.singletonList(second))
  array.put(thirdKey, Collections.singletonList(third))
  array.put(fourthKey, Collections.singletonList(fourth))
}

/**
 * Logs the error's toString, then dismisses the dialog.
 */
fun outline229(prefix: String, error: Exception, logger: Logger, dialog: ProgressDialog) {
  logger.info(prefix + error)
  dialog.dismiss()
}

/**
 * Replaces every occurrence of oldValue before appending.
 */
fun outline230(source: String, oldValue: String, newValue: String, builder: StringBuilder, suffix: String) {
  builder.append(source.replace(oldValue, newValue))
  builder.append(suffix)
}

/**
 * Adds a header in call order; equal names are kept as separate entries.
 */
fun outline231(name: String, value: String, list: MutableList<Any?>) {
  list.add(InternetHeaders.InternetHeader(name, value))
}

fun outline232(prefix: String, value: String, logger: Logger) {
  logger.info(prefix + value)
}

/**
 * The Throwable's toString includes its class name and message.
 */
fun outline233(prefix: String, error: Throwable, logger: Logger) {
  logger.error(prefix + error)
}

/**
 * String.format uses the default locale, so decimal separators follow the device setting.
 */
fun outline234(format: String, args: Array<Any?>, builder: StringBuilder, target: TextView) {
  builder.append(String.format(format, *args))
  target.text = builder.toString()
}

/**
 * Appends the formatted text and suffix without touching any view.
 */
fun outline235(format: String, args: Array<Any?>, builder: StringBuilder, suffix: String) {
  builder.append(String.format(format, *args))
  builder.append(suffix)
}

/**
 * Appends value and logs the builder's whole text.
 */
fun outline236(builder: StringBuilder, value: Double, logger: Logger) {
  builder.append(value)
  logger.info(builder.toString())
}

/**
 * Appends text, a separator and suffix.
 */
fun outline237(builder: StringBuilder, text: String, separator: Char, suffix: String) {
  builder.append(text)
  builder.append(separator)
  builder.append(suffix)
}

/**
 * Shows the builder's whole text, not just text.
 */
fun outline238(builder: StringBuilder, text: String, target: TextView) {
  builder.append(text)
  target.text = builder.toString()
}

/**
 * Appends prefix, the option name and suffix.
 */
fun outline239(builder: StringBuilder, prefix: String, option: Order.OrderItem.OrderItemOption, suffix: String) {
  builder.append(prefix)
  builder.append(option.propName)
  builder.append(suffix)
}

/**
 * The Double is appended in its default form, for example 5.0, not as formatted currency.
 */
fun outline240(builder: StringBuilder, first: String, second: String, value: Double) {
  builder.append(first)
  builder.append(second)
  builder.append(value)
}

/**
 * Appends two strings and a localized label.
 */
fun outline241(builder: StringBuilder, first: String, second: String, labelRes: Int) {
  builder.append(first)
  builder.append(second)
  builder.append(LoginActivity.getStringResources().getString(labelRes))
}

/**
 * As outline241, followed by suffix.
 */
fun outline242(builder: StringBuilder, first: String, second: String, labelRes: Int, suffix: String) {
  builder.append(first)
  builder.append(second)
  builder.append(LoginActivity.getStringResources().getString(labelRes))
  builder.append(suffix)
}

fun outline243(builder: StringBuilder, first: String, second: String, target: TextView) {
  builder.append(first)
  builder.append(second)
  target.text = builder.toString()
}

/**
 * Appends three strings in order.
 */
fun outline244(builder: StringBuilder, first: String, second: String, third: String) {
  builder.append(first)
  builder.append(second)
  builder.append(third)
}

/**
 * Appends three strings and then the item quantity divided by divisor.
 */
fun outline245(builder: StringBuilder, first: String, second: String, third: String, item: Order.OrderItem, divisor: Int) {
  builder.append(first)
  builder.append(second)
  builder.append(third)
  builder.append(item.quantity / divisor)
}

/**
 * Appends four strings in order.
 */
fun outline246(builder: StringBuilder, first: String, second: String, third: String, fourth: String) {
  builder.append(first)
  builder.append(second)
  builder.append(third)
  builder.append(fourth)
}

/**
 * Appends two strings and logs the builder's whole text.
 */
fun outline247(builder: StringBuilder, first: String, second: String, logger: Logger) {
  builder.append(first)
  builder.append(second)
  logger.info(builder.toString())
}

/**
 * Appends text and logs the builder's whole text.
 */
fun outline248(builder: StringBuilder, text: String, logger: Logger) {
  builder.append(text)
  logger.info(builder.toString())
}

/**
 * Logs the current thread name and the present time in Date's default text form.
 */
fun outline249(builder: StringBuilder, separator: String, logger: Logger) {
  builder.append(Thread.currentThread().name)
  builder.append(separator)
  builder.append(Date())
  logger.info(builder.toString())
}

/**
 * Copies other's current content, so later changes to other are not seen.
 */
fun outline250(builder: StringBuilder, other: StringBuilder, separator: String, labelRes: Int, suffix: String) {
  builder.append(other)
  builder.append(separator)
  builder.append(LoginActivity.getStringResources().getString(labelRes))
  builder.append(suffix)
}

/**
 * Appends value and logs the builder's whole text.
 */
fun outline251(builder: StringBuilder, value: Boolean, logger: Logger) {
  builder.append(value)
  logger.info(builder.toString())
}

/**
 * Util.getErrorAndShowMsg gets the activity as well as the error, and the text it returns is
 * logged at error level.
 */
fun outline252(error: Throwable, activity: Activity, builder: StringBuilder, logger: Logger) {
  builder.append(Util.getErrorAndShowMsg(error, activity))
  logger.error(builder.toString())
}

/**
 * Logs the builder's whole text after adding Util.getErrorMsg(error).
 */
fun outline253(error: Throwable, builder: StringBuilder, logger: Logger) {
  builder.append(Util.getErrorMsg(error))
  logger.error(builder.toString())
}

/**
 * The notification body is prefix plus the date formatted by formatter.
 */
fun outline254(formatter: SimpleDateFormat, date: Date, prefix: String, repository: CloudDataSyncRepository, id: Int, title: String) {
  repository.createnNotificationFromWaiterKitchen(id, title, prefix + formatter.format(date))
}

/**
 * Adds value to list, then appends first and second to the builder.
 */
fun outline255(list: ArrayList<String>, value: String, builder: StringBuilder, first: String, second: String) {
  list.add(value)
  builder.append(first)
  builder.append(second)
}

/**
 * A HashSet ignores repeats, so the set gains up to four entries.
 */
fun outline256(set: HashSet<String>, first: String, second: String, third: String, fourth: String) {
  set.add(first)
  set.add(second)
  set.add(third)
  set.add(fourth)
}

/**
 * Uses the given locale: "%.2f" with 3.5 gives "3.50" in Locale.US and "3,50" in Locale.GERMANY.
 */
fun outline257(locale: Locale, format: String, args: Array<Any?>, builder: StringBuilder, suffix: String) {
  builder.append(String.format(locale, format, *args))
  builder.append(suffix)
}

/**
 * Exact, case-sensitive match against the localized text, so it depends on the current language.
 */
fun outline258(labelRes: Int, text: String): Boolean {
  return text == LoginActivity.getStringResources().getString(labelRes)
}

/**
 * Uses equals on each element, so only String elements can match.
 */
fun outline259(labelRes: Int, list: List<Any?>): Boolean {
  return list.contains(LoginActivity.getStringResources().getString(labelRes))
}

/**
 * Exact match against the field's current text.
 */
fun outline260(target: EditText, value: String): Boolean {
  return target.getText().toString() == value
}

/**
 * Exact match against the view's current text.
 */
fun outline261(target: TextView, value: String): Boolean {
  return target.text.toString() == value
}

/**
 * Exact match against the input field's text.
 */
fun outline262(target: TextInputEditText, value: String): Boolean {
  return target.text.toString() == value
}

/**
 * A null expected is true only when the settings lookup also returns null.
 */
fun outline263(repository: CloudDataSyncRepository, key: String, expected: String?): Boolean {
  return repository.settingsService.getValue(key) == expected
}

fun outline264(service: OnlineSystemServiceForeground, key: String, expected: String?): Boolean {
  return service.settingsService.getValue(key) == expected
}

/**
 * Throws, naming valueName, if value is null, before asking whether id exists in tableName.
 */
fun outline265(value: String?, valueName: String, id: Long, repository: CloudDataSyncRepository, tableName: String): Boolean {
  Intrinsics.checkNotNullExpressionValue(value, valueName)
  return repository.isDataExists(tableName, id)
}

/**
 * Changes list by adding all items before checking, even when the result is false.
 */
fun outline266(list: MutableList<Any?>, items: ArrayList<Any?>, labelRes: Int): Boolean {
  list.addAll(items)
  return list.contains(LoginActivity.getStringResources().getString(labelRes))
}
