package com.fenmeria.model;

import java.io.Serializable;

/**
 * The business's own details (RESTAURANT_DATA, one row): name, address, contacts, working hours,
 * logo and online banner, and the web links of those pictures.
 */
public class RestaurantData implements Serializable {

    public int id;
    public String name;
    public String adress;
    public String phoneNumber;
    public String workinghours;
    public String webSite;
    public byte[] imgRest;
    public byte[] banner;
    public String whatsapp;
    public boolean whatsappConnect;
    public String instagram;
    public String countryCode;
    public String mail;
    public String imgWebLink;
    public String bannerWeblink;

    public RestaurantData() {
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getAdress() { return adress; }

    public void setAdress(String adress) { this.adress = adress; }

    public String getPhoneNumber() { return phoneNumber; }

    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

    public String getWorkinghours() { return workinghours; }

    public void setWorkinghours(String workinghours) { this.workinghours = workinghours; }

    public String getWebSite() { return webSite; }

    public void setWebSite(String webSite) { this.webSite = webSite; }

    public byte[] getImgRest() { return imgRest; }

    public void setImgRest(byte[] imgRest) { this.imgRest = imgRest; }

    public byte[] getBanner() { return banner; }

    public void setBanner(byte[] banner) { this.banner = banner; }

    public String getWhatsapp() { return whatsapp; }

    public void setWhatsapp(String whatsapp) { this.whatsapp = whatsapp; }

    public String getInstagram() { return instagram; }

    public void setInstagram(String instagram) { this.instagram = instagram; }

    public String getCountryCode() { return countryCode; }

    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }

    public String getMail() { return mail; }

    public void setMail(String mail) { this.mail = mail; }
}
