package com.mm.android.direct.more;

import android.os.Bundle;

import com.mm.android.direct.HonViewTouch.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The bundled help page in the phone's language; English where there is none in that language.
 */
public class HelpListActivity extends WebViewActivity
{
  private static final List<String> LANGUAGES = Arrays.asList("ar", "cs", "de", "es", "fr", "it", "ja", "ko", "nl", "pl", "pt", "ru", "tr");

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    String language = Locale.getDefault().getLanguage();
    if (!LANGUAGES.contains(language))
      language = "en";
    getIntent().putExtra("URL", "file:///android_asset/help_easyview/help_Honview_" + language + ".html");
    getIntent().putExtra("title_center", R.string.fun_help);
    super.onCreate(savedInstanceState);
  }
}
