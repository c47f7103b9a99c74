package com.fenmeria.model;

/** The user's answers to the in-app questionnaire (QUESTIONNAIRE), uploaded to the cloud while not saved there. */
public class Questionnaire {
    private int id;
    private String businessType = "";
    private String usageTime = "";
    private String pricePerformance = "";
    private String convenienceRating = "";
    private String functionAddReccomend = "";
    private String reccomendationToFriend = "";
    private String name = "";
    private String email = "";
    private int firebaseSaveState;
    private String date = "";

    public Questionnaire() {
    }

    public Questionnaire(int id, String businessType, String usageTime, String pricePerformance, String convenienceRating,
                         String functionAddReccomend, String reccomendationToFriend, String name, String email,
                         int firebaseSaveState, String date) {
        this.id = id;
        this.businessType = businessType;
        this.usageTime = usageTime;
        this.pricePerformance = pricePerformance;
        this.convenienceRating = convenienceRating;
        this.functionAddReccomend = functionAddReccomend;
        this.reccomendationToFriend = reccomendationToFriend;
        this.name = name;
        this.email = email;
        this.firebaseSaveState = firebaseSaveState;
        this.date = date;
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getBusinessType() { return businessType; }

    public void setBusinessType(String businessType) { this.businessType = businessType; }

    public String getUsageTime() { return usageTime; }

    public void setUsageTime(String usageTime) { this.usageTime = usageTime; }

    public String getPricePerformance() { return pricePerformance; }

    public void setPricePerformance(String pricePerformance) { this.pricePerformance = pricePerformance; }

    public String getConvenienceRating() { return convenienceRating; }

    public void setConvenienceRating(String convenienceRating) { this.convenienceRating = convenienceRating; }

    public String getFunctionAddReccomend() { return functionAddReccomend; }

    public void setFunctionAddReccomend(String functionAddReccomend) { this.functionAddReccomend = functionAddReccomend; }

    public String getReccomendationToFriend() { return reccomendationToFriend; }

    public void setReccomendationToFriend(String reccomendationToFriend) { this.reccomendationToFriend = reccomendationToFriend; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public int getFirebaseSaveState() { return firebaseSaveState; }

    public void setFirebaseSaveState(int firebaseSaveState) { this.firebaseSaveState = firebaseSaveState; }

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }
}
