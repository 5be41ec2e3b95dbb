package com.mellenor.paraphrasingtool.models.retrofit;

import java.util.List;

/**
 * One token of the paraphrase reply, in text order. Suggestions are null for a token that has
 * none, such as a separator.
 */
public class HomeModel {
    private String word;
    private List<String> suggestions;

    public String getWord() {
        return word;
    }

    public List<String> getSuggestions() {
        return suggestions;
    }
}
