/*
 * Checks correctLocal alone, with no server: each case builds a default config changed only in
 * mode and accents, and compares the exact output string.
 */
package com.dravibex.corrector.correct;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dravibex.corrector.config.CorrectorConfig;

import org.junit.jupiter.api.Test;

class TextCorrectorTest {
    private static String correct(String text, CorrectorConfig.Mode mode, boolean accents) {
        CorrectorConfig cfg = new CorrectorConfig();
        cfg.mode = mode;
        cfg.accents = accents;
        return TextCorrector.correctLocal(text, cfg);
    }

    @Test
    void modesAddPhrasesCommasAndVocativesAndAccentsOffKeepsWords() {
        // SAFE fixes vc, the capital and the period but keeps "nois". STRONG adds "Nós" and the
        // comma before "mas", and PRO adds the vocative comma. With accents off, "vc" stays while
        // "Nós" still changes.
        String text = "nois vamos hoje mas vc vem depois mano";
        assertEquals("Nois vamos hoje mas você vem depois mano.", correct(text, CorrectorConfig.Mode.SAFE, true));
        assertEquals("Nós vamos hoje, mas você vem depois mano.", correct(text, CorrectorConfig.Mode.STRONG, true));
        assertEquals("Nós vamos hoje, mas você vem depois, mano.", correct(text, CorrectorConfig.Mode.PRO, true));
        assertEquals("Nós vamos hoje, mas vc vem depois, mano.", correct(text, CorrectorConfig.Mode.PRO, false));
    }

    @Test
    void urlsStayAsTyped() {
        // URLs keep their case and inner punctuation, while the words around them are still
        // lowered, capitalised and given the vocative comma.
        assertEquals("Olha https://Exemplo.com/vc_TA?x=1, mano.", correct("olha https://Exemplo.com/vc_TA?x=1 mano", CorrectorConfig.Mode.PRO, true));
        assertEquals("Veja WWW.SITE.COM/ABC agora.", correct("VEJA WWW.SITE.COM/ABC AGORA", CorrectorConfig.Mode.PRO, true));
    }

    @Test
    void sentenceEndingFollowsQuestionsExclamationsAndLaughter() {
        assertEquals("Tudo bem?", correct("tudo bem?", CorrectorConfig.Mode.SAFE, true));
        assertEquals("Hahaha", correct("hahaha", CorrectorConfig.Mode.SAFE, true));
        assertEquals("Como foi gg?", correct("como foi gg", CorrectorConfig.Mode.SAFE, true));
        assertEquals("Boa partida!", correct("boa partida", CorrectorConfig.Mode.SAFE, true));
        assertEquals("Ele responde enquanto joga no laptop.", correct("ele responde enquanto joga no laptop", CorrectorConfig.Mode.SAFE, true));
    }

    @Test
    void numbersStayJoinedAndDotsCollapse() {
        // A colon, comma or dot between digits is not treated as punctuation, and "..." collapses
        // to one period.
        assertEquals("São 10:30, custa 2,5 na versão 1.20 ok.", correct("são 10:30, custa 2,5 na versão 1.20 ok", CorrectorConfig.Mode.SAFE, true));
        assertEquals("Espera.", correct("espera...", CorrectorConfig.Mode.SAFE, true));
    }

    @Test
    void onlyCamelJoinedWordsAreSplit() {
        // "estouJa" is split at its lower-to-upper join, while the hyphen in "bem-vindo" is kept.
        assertEquals("Estou já, seja bem-vindo.", correct("estouJa, seja bem-vindo", CorrectorConfig.Mode.SAFE, true));
    }
}
