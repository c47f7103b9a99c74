/*
 * Drives the Firestore steps that validate and move a restaurant's shop domain, with classId
 * choosing the step. classId 1 checks that the email stored under the requested domain matches the
 * given one, then removes the current or the requested id/1 document. classId 3 checks whether a
 * record already uses the domain name, and then either reports it, removes the current domain's
 * records, or writes the new id/1 document. Steps 0 and 2 delete a whole organization document and
 * hand over to OnlineMarketRepositoryDeleteCallback. Every step reuses the same dialog and request
 * map, and every failure ends in OnlineMarketRepositoryFailureListener.
 */
package com.fenmeria.cloud.repositories

import android.app.ProgressDialog
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.models.DomainRequest
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.GuiUtil
import com.reposkitchen.R
import kotlin.jvm.internal.Ref

/**
 * domain holds a String? for classIds 0, 1 and 2 and a Ref.BooleanRef for any other classId; a
 * wrong type throws at that branch's cast. The meaning of first and second changes from step to
 * step, as noted at each branch.
 */
class OnlineMarketRepositoryResultCallback(
        private val repository: OnlineMarketRepository,
        private val first: String,
        private val second: String,
        private val map: HashMap<Int, DomainRequest>,
        private val dialog: ProgressDialog,
        private val domain:Any?,
        private val classId: Int): (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when(classId){
            // Here first is the current domain's stripped name and second is the requested one, as
            // passed by the else branch. This runs only after the id/1 child has been deleted.
            0->{
                repository.log.info("SuccessFull -> deletedOrganization")
                repository.db.collection("_ORGANIZATIONS").document(first).delete().addOnSuccessListener(
                    OnlineMarketRepositoryDeleteCallback(repository, second, map, dialog, domain as String?, 0)
                ).addOnFailureListener(
                    OnlineMarketRepositoryFailureListener(repository, dialog, 1)
                )

            }
            1->{
                // data is the requested domain's id collection queried by verifyDomain. first is
                // checkmail and second is the requested domain name.
                val querySnapshot = data as QuerySnapshot
                var email = ""
                // Only the last document's email survives the loop. With no documents, email stays
                // empty and matches only an empty first. The as String cast throws if a document
                // has no email string.
                for (document in querySnapshot) {
                    repository.log.info("_ORGANIZATIONS -> " + document.id + " => " + document.data)
                    // This local map shadows the request-map field only inside the loop, so the
                    // calls below still pass the DomainRequest map.
                    val map = document.data
                    email = map["email"] as String
                }
                if(email.equals(first)){
                    if (AppData.onlinerestaurantDomain != "") {
                        val checkDomain = if(!"kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription())&&
                                !"kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())){
                            AppData.onlinerestaurantDomain.replace(".repos.shop","").replace("www.","")
                        }else{
                            AppData.onlinerestaurantDomain.replace(".marketpos.shop","").replace("www.","")
                        }
                        // When a domain is already set, its id/1 document is deleted first, and
                        // classId 2 then deletes its organization document.
                        repository.db.collection("_ORGANIZATIONS").document(checkDomain).collection("id")
                            .document("1").delete().addOnSuccessListener(
                                OnlineMarketRepositoryResultCallback(repository, checkDomain, second, map, dialog,domain, 2)
                            ).addOnFailureListener(
                                OnlineMarketRepositoryFailureListener(repository, dialog, 4)
                            )
                    } else {
                        // When no domain is set, the requested domain's own id/1 document is
                        // deleted instead.
                        repository.db.collection("_ORGANIZATIONS").document(second).collection("id")
                            .document("1").delete()
                            .addOnSuccessListener(
                                OnlineMarketRepositoryDeleteCallback(repository, second, map, dialog, domain as String?,1)
                            ).addOnFailureListener(
                                OnlineMarketRepositoryFailureListener(repository, dialog, 5)
                            )

                    }
                }else{
                    // A mismatched email stops the chain with error4 and clears
                    // AppData.checkDomain.
                    dialog.dismiss()
                    AppData.checkDomain =""
                    GuiUtil.showAlert(repository.context, LoginActivity.getStringResources().getString(R.string.onlineMarketdomainerror4))

                }

            }
            2->{
                // first is the stripped current domain from classId 1, so this deletes its
                // organization document. DeleteCallback then receives the requested name with mode
                // 3.
                repository.log.info("SuccessFull -> deletedOrganization")
                repository.db.collection("_ORGANIZATIONS").document(first).delete().addOnSuccessListener(
                    OnlineMarketRepositoryDeleteCallback(repository, second, map, dialog, domain as String?, 3)
                ).addOnFailureListener(
                    OnlineMarketRepositoryFailureListener(repository, dialog, 7)
                )

            }
            else->{
                // The BooleanRef comes from the caller of the classId 3 constructor, so any value
                // set here is visible to that caller afterwards.
                val checkflag = domain as Ref.BooleanRef
                val querySnapshot = data as QuerySnapshot
                for (document in querySnapshot) {
                    repository.log.info("_ORGANIZATIONS -> " + document.id + " => " + document.data)
                    val map = document.data
                    // A record whose domainName equals the requested name marks the name as taken,
                    // and the loop stops at the first match.
                    if (first.equals(map["domainName"])) {
                        checkflag.element = true
                        break
                    }
                }
                if (AppData.onlinerestaurantDomain != "") {
                    val checkDomain = if(!"kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription())&&
                            !"kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())){
                                AppData.onlinerestaurantDomain.replace(".repos.shop","").replace("www.","")
                            }else{
                                AppData.onlinerestaurantDomain.replace(".marketpos.shop","").replace("www.","")
                            }
                    // If the current domain without its suffix equals AppData.checkDomain, the
                    // match is the restaurant's own domain and does not count as taken.
                    if (checkDomain.equals(AppData.checkDomain)) {
                        checkflag.element = false
                    }
                }
                if (checkflag.element) {
                    dialog.dismiss()
                    // Any condition other than "domain" makes notifyObservers open the
                    // domain-exists dialog on each settings screen.
                    OnlineMarketRepository.notifyObservers("domainexist")
                } else {
                    if (AppData.onlinerestaurantDomain != "") {
                        val checkDomain = if(!"kitchenPlay".equals(Constants.FlavorType.BUPOS.getDescription())&&
                            !"kitchenPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())){
                            AppData.onlinerestaurantDomain.replace(".repos.shop","").replace("www.","")
                        }else{
                            AppData.onlinerestaurantDomain.replace(".marketpos.shop","").replace("www.","")
                        }
                        // Passes the current stripped name as first and the requested name as
                        // second, so classId 0 then deletes the current organization document.
                        repository.db.collection("_ORGANIZATIONS").document(checkDomain).collection(
                            "id").document("1").delete()
                            .addOnSuccessListener(
                                OnlineMarketRepositoryResultCallback(repository, checkDomain, first, map, dialog,second, 0)
                            ).addOnFailureListener(
                                OnlineMarketRepositoryFailureListener(repository, dialog, 10)
                            )

                    } else {
                        repository.db.collection("_ORGANIZATIONS").document(first).collection("id")
                            .document("1").set(map[1]!!)
                                .addOnSuccessListener(
                                        OnlineMarketRepositoryDomainSuccessCallback(dialog, repository, first, second, 0)
                                )
                                .addOnCanceledListener(
                                        OnlineMarketRepositoryCanceledListener(dialog, repository, 0)
                                )
                                .addOnFailureListener(
                                        OnlineMarketRepositoryFailureListener(dialog, repository, 11)
                                )

                    }
                }

            }
        }
    }

    /**
     * Selects classId 1. verifyDomain uses this form, with first as checkmail and second as the
     * requested domain name.
     */
    constructor(repository: OnlineMarketRepository, first: String, second: String, dialog: ProgressDialog, map: HashMap<Int, DomainRequest>, domain: Any?) : this(repository, first, second, map, dialog, domain, 1)
    /**
     * Selects classId 3 and stores checkflag in the domain slot, so only the else branch reads it.
     * first is the name to check.
     */
    constructor(repository: OnlineMarketRepository, first: String, checkflag: Ref.BooleanRef, dialog: ProgressDialog, map: HashMap<Int, DomainRequest>, second: String) : this(repository, first, second, map, dialog, checkflag, 3)

}
