/*
 * Checks that LanguageToolClient applies a server's matches to the text it sends, using a local
 * endpoint that answers only the exact expected text and fails otherwise.
 */
package com.dravibex.corrector.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dravibex.corrector.config.CorrectorConfig;

import org.junit.jupiter.api.Test;

class LanguageToolClientTest {
    @Test
    void matchesApplyFromTheEndAndDropOverlapsOutOfRangeAndEmpty() throws Exception {
        CorrectorConfig cfg = new CorrectorConfig();
        cfg.mode = CorrectorConfig.Mode.SAFE;
        // "eu vou amanha" is sent as "Eu vou amanha.": "Eu" is 0-2, "vou" 3-6, "amanha" 7-13.
        cfg.languageToolUrl = FakeLanguageTool.start(text -> text.equals("Eu vou amanha.") ? """
                {"matches": [
                  {"offset": 0, "length": 2, "replacements": [{"value": "Nós"}]},
                  {"offset": 3, "length": 6, "replacements": [{"value": "X"}]},
                  {"offset": 7, "length": 6, "replacements": [{"value": "amanhã"}, {"value": "manhã"}]},
                  {"offset": 10, "length": 50, "replacements": [{"value": "Y"}]},
                  {"offset": 3, "length": 3, "replacements": []}
                ]}""" : null);

        // The expected result uses the first replacement of each kept match: 0-2 becomes "Nós" and
        // 7-13 becomes "amanhã". Three matches are dropped, so "vou" stays as it was: 3-9 overlaps
        // 7-13, 10-60 runs past the 14 characters, and the other 3-6 match has no replacement.
        assertEquals("Nós vou amanhã.", LanguageToolClient.correct("eu vou amanha", cfg));
    }
}
