/*
 * Holds the fixed server addresses and a status text used by the app, all as public static
 * constants. Both mainurl and register hold the same promotion-users endpoint.
 */
package com.jalmetra.shopperSurprises;

public class Urls {
	public static final String MAIN_URL = "http://main.example";
    public static final String mainurl = "http://apps.example/Push_Messages/api/index.php/PromotionUsers";
    public static final String register ="http://apps.example/Push_Messages/api/index.php/PromotionUsers";
    /**
     * Stored as the text "false", not as a boolean.
     */
    public static final String statuserror ="false";
    public static final String betoftheday =  "http://apps.example/Push_Messages/api/index.php/PromotionUsersbetoftheday";
    /**
     * Ends with a slash, so a path segment can be appended.
     */
    public static final String betresult =  "http://apps.example/Push_Messages/api/index.php/PromotionUsersgetresult/";
    public static final String freebet =  "http://apps.example/Push_Messages/api/index.php/PromotionUsersfreebets";


}
