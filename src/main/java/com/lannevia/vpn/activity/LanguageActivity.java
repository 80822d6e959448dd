/*
 * Lists eight languages, each as a row and a check image, and marks the current one on open from
 * LocaleHelper. A tap on any row or check hides all checks, saves the matching Language through
 * LocaleHelper, shows that check and finishes. Back and up finish without saving.
 */
package com.lannevia.vpn.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lannevia.vpn.R;
import com.lannevia.vpn.enums.Language;
import com.lannevia.vpn.helper.LocaleHelper;

public class LanguageActivity extends AppCompatActivity implements
        View.OnClickListener {
    @BindView(R.id.iv_en_done)
    ImageView englishCheck;
    @BindView(R.id.iv_es_done)
    ImageView spanishCheck;
    @BindView(R.id.iv_pt_done)
    ImageView portugueseCheck;
    @BindView(R.id.iv_ar_done)
    ImageView arabicCheck;
    @BindView(R.id.iv_fr_done)
    ImageView frenchCheck;
    @BindView(R.id.iv_ru_done)
    ImageView russianCheck;
    @BindView(R.id.iv_de_done)
    ImageView germanCheck;
    @BindView(R.id.iv_cn_td_done)
    ImageView chineseTwCheck;
    @BindView(R.id.cl_en)
    ConstraintLayout cl_en;
    @BindView(R.id.cl_es)
    ConstraintLayout cl_es;
    @BindView(R.id.cl_pt)
    ConstraintLayout cl_pt;
    @BindView(R.id.cl_ar)
    ConstraintLayout cl_ar;
    @BindView(R.id.cl_fr)
    ConstraintLayout cl_fr;
    @BindView(R.id.cl_de)
    ConstraintLayout cl_de;
    @BindView(R.id.cl_ru)
    ConstraintLayout cl_ru;
    @BindView(R.id.cl_cn_td)
    ConstraintLayout cl_cn_td;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * INVISIBLE rather than GONE keeps each check's space, so rows don't shift as the mark moves.
     */
    private void hideAllChecks() {
        englishCheck.setVisibility(View.INVISIBLE);
        spanishCheck.setVisibility(View.INVISIBLE);
        portugueseCheck.setVisibility(View.INVISIBLE);
        arabicCheck.setVisibility(View.INVISIBLE);
        frenchCheck.setVisibility(View.INVISIBLE);
        russianCheck.setVisibility(View.INVISIBLE);
        germanCheck.setVisibility(View.INVISIBLE);
        chineseTwCheck.setVisibility(View.INVISIBLE);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Each of the eight handled constants has its own check; any other value reaches default and
     * leaves every check hidden.
     */
    private void showCurrentLanguage() {
        Language language = LocaleHelper.getLanguage(this);
        hideAllChecks();
        switch (language) {
            case AR:
                arabicCheck.setVisibility(View.VISIBLE);
                break;
            case RU:
                russianCheck.setVisibility(View.VISIBLE);
                break;
            case DE:
                germanCheck.setVisibility(View.VISIBLE);
                break;
            case ZH:
                chineseTwCheck.setVisibility(View.VISIBLE);
                break;
            case FR:
                frenchCheck.setVisibility(View.VISIBLE);
                break;
            case PT:
                portugueseCheck.setVisibility(View.VISIBLE);
                break;
            case ES:
                spanishCheck.setVisibility(View.VISIBLE);
                break;
            case EN:
                englishCheck.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context LocaleHelper returns becomes the base context, so this screen's resources
        // are looked up through it.
        super.attachBaseContext(LocaleHelper.wrapWithLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View view) {
        hideAllChecks();

        // A row layout and its check image share one case, so a tap anywhere on a row has the same
        // effect.
        switch (view.getId()) {
            case R.id.cl_ar:
            case R.id.iv_ar_done:
                LocaleHelper.saveLanguage(this, Language.AR, true);
                arabicCheck.setVisibility(View.VISIBLE);
                break;
            case R.id.cl_ru:
            case R.id.iv_ru_done:
                LocaleHelper.saveLanguage(this, Language.RU, true);
                russianCheck.setVisibility(View.VISIBLE);
                break;
            case R.id.cl_de:
            case R.id.iv_de_done:
                LocaleHelper.saveLanguage(this, Language.DE, true);
                germanCheck.setVisibility(View.VISIBLE);
                break;
            case R.id.cl_cn_td:
            case R.id.iv_cn_td_done:
                LocaleHelper.saveLanguage(this, Language.ZH, true);
                chineseTwCheck.setVisibility(View.VISIBLE);
                break;
            case R.id.cl_fr:
            case R.id.iv_fr_done:
                LocaleHelper.saveLanguage(this, Language.FR, true);
                frenchCheck.setVisibility(View.VISIBLE);
                break;
            case R.id.cl_pt:
            case R.id.iv_pt_done:
                LocaleHelper.saveLanguage(this, Language.PT, true);
                portugueseCheck.setVisibility(View.VISIBLE);
                break;
            case R.id.cl_es:
            case R.id.iv_es_done:
                LocaleHelper.saveLanguage(this, Language.ES, true);
                spanishCheck.setVisibility(View.VISIBLE);
                break;
            // default falls through into the English case, so any unlisted ID, including
            // iv_en_done which has no case of its own, saves EN.
            default:
            case R.id.cl_en:
                LocaleHelper.saveLanguage(this, Language.EN, true);
                englishCheck.setVisibility(View.VISIBLE);
        }

        // Finishes after every tap without setResult, so a caller waiting for a result receives
        // RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ButterKnife.bind(this);
        setupToolbar();
        // All sixteen views share this activity as their listener; onClick tells them apart by
        // view ID.
        englishCheck.setOnClickListener(this);
        spanishCheck.setOnClickListener(this);
        portugueseCheck.setOnClickListener(this);
        arabicCheck.setOnClickListener(this);
        frenchCheck.setOnClickListener(this);
        russianCheck.setOnClickListener(this);
        germanCheck.setOnClickListener(this);
        chineseTwCheck.setOnClickListener(this);
        cl_ar.setOnClickListener(this);
        cl_cn_td.setOnClickListener(this);
        cl_en.setOnClickListener(this);
        cl_ru.setOnClickListener(this);
        cl_fr.setOnClickListener(this);
        cl_de.setOnClickListener(this);
        cl_pt.setOnClickListener(this);
        cl_es.setOnClickListener(this);
        // Must follow ButterKnife.bind, since it changes visibility on the bound check views.
        showCurrentLanguage();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through onBackPressed, ending with RESULT_CANCELED and nothing saved.
        onBackPressed();
        return true;
    }
}
