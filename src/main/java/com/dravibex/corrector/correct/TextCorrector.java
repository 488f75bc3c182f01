/*
 * Rewrites informal Portuguese chat messages into a more standard form using regular expressions
 * and a fixed word table, with no network access. correctLocal is the main pipeline. It hides URLs
 * behind numbered placeholders, normalizes spacing, expands abbreviations and restores accents.
 * Depending on the mode, it then adds commas, splits run-on sentences and sets off vocatives.
 * Finally it fixes punctuation spacing, capitalizes, ends the message and puts the URLs back. The
 * command helpers correct only the message part of a supported chat command and keep a private
 * message's target as typed, and polishAfterApi runs a shorter pass of the same steps without URL
 * protection.
 */
package com.dravibex.corrector.correct;

import com.dravibex.corrector.config.CorrectorConfig;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextCorrector {
    private TextCorrector() {}

    private static final Pattern URL = Pattern.compile("https?://\\S+|www\\.\\S+", Pattern.CASE_INSENSITIVE);
    /**
     * A word is a run of letters or digits; apostrophes, hyphens and punctuation split words, so
     * "sera?" is only ever seen as "sera".
     */
    private static final Pattern WORD = Pattern.compile("(?iu)\\b[\\p{L}0-9]+\\b");

    /**
     * First tokens that isSupportedChatCommand accepts, compared in lower case.
     */
    private static final Set<String> CHAT_COMMANDS = new HashSet<>(Arrays.asList(
            "c", "g", "global", "l", "local", "r", "reply", "msg", "tell", "w", "whisper", "m",
            "party", "p", "clan", "guild", "ally", "a", "staffchat", "sc"
    ));
    /**
     * Commands whose second token is a target player, which splitCommand keeps together with the
     * command.
     */
    private static final Set<String> PRIVATE_COMMANDS = new HashSet<>(Arrays.asList("msg", "tell", "w", "whisper", "m"));

    /**
     * Forms of address that addVocativeCommas sets off with a comma at the start or end of a
     * sentence; some entries are two words.
     */
    private static final Set<String> VOCATIVES = new HashSet<>(Arrays.asList(
            "mano", "man", "cara", "chat", "boba", "bobo", "papai", "amigo", "amiga", "galera", "pessoal",
            "familia", "família", "rapaziada", "tropa", "meu mano", "meu nobre", "senhor", "senhora",
            "parceiro", "parceira", "bro", "irmão", "irmao"
    ));

    /**
     * Single-word keys are accent-free and lower case because lookups go through strip() and
     * toLowerCase. The LinkedHashMap keeps insertion order, which is the order in which
     * applyWordCorrections applies the keys that contain a space.
     */
    private static final Map<String, String> REPLACEMENTS = new LinkedHashMap<>();
    static {
        // informal -> padrão
        put("vc", "você"); put("voce", "você"); put("vcs", "vocês"); put("voces", "vocês");
        put("n", "não"); put("nao", "não"); put("nn", "não");
        put("nunca", "nunca"); put("ta", "tá"); put("to", "tô"); put("tou", "tô");
        put("tb", "também"); put("tbm", "também"); put("tambem", "também");
        put("ja", "já"); put("so", "só"); put("la", "lá"); put("ca", "cá"); put("ai", "aí");
        put("ate", "até"); put("ne", "né"); put("eh", "é"); put("e", "e");
        put("pra", "pra"); put("pro", "pro"); put("pq", "porque"); put("porq", "porque");
        put("pqe", "porque"); put("porquee", "porque"); put("agr", "agora"); put("agora", "agora");
        put("dps", "depois"); put("depos", "depois"); put("blz", "beleza"); put("bele", "beleza");
        put("vlw", "valeu"); put("flw", "falou"); put("obg", "obrigado"); put("obgd", "obrigado");
        put("tmj", "tamo junto"); put("mto", "muito"); put("mt", "muito"); put("msm", "mesmo");
        put("td", "tudo"); put("q", "que"); put("qe", "que"); put("cmg", "comigo"); put("ctg", "contigo");
        put("ngm", "ninguém"); put("ninguem", "ninguém"); put("nvl", "nível"); put("nivel", "nível");
        put("lingua", "língua"); put("linguagem", "linguagem"); put("correcao", "correção");
        put("correcoes", "correções"); put("corrigir", "corrigir"); put("corrigindo", "corrigindo");
        put("traducao", "tradução"); put("traducoes", "traduções"); put("configuracao", "configuração");
        put("configuracoes", "configurações"); put("sugestao", "sugestão"); put("sugestoes", "sugestões");
        put("abreviacao", "abreviação"); put("abreviacoes", "abreviações"); put("pontuacao", "pontuação");
        put("pontuacoes", "pontuações"); put("virgula", "vírgula"); put("virgulas", "vírgulas");
        put("licenca", "licença"); put("cabeca", "cabeça"); put("coracao", "coração");
        put("comecar", "começar"); put("comeco", "começo"); put("acucar", "açúcar");
        put("crianca", "criança"); put("dancar", "dançar"); put("balanco", "balanço");
        put("nao sei", "não sei"); put("entao", "então"); put("tambem", "também"); put("alem", "além");
        put("porem", "porém"); put("facil", "fácil"); put("dificil", "difícil"); put("possivel", "possível");
        put("horrivel", "horrível"); put("infinita", "infinita"); put("infinito", "infinito");
        put("acessos", "acessos"); put("mudeija", "mudei já"); put("mudei ja", "mudei já");
        put("feioja", "feio já"); put("feio ja", "feio já"); put("avaliacao", "avaliação");
        put("avaliacoes", "avaliações"); put("opcao", "opção"); put("opcoes", "opções");
        put("versao", "versão"); put("versoes", "versões"); put("informacao", "informação");
        put("informacoes", "informações"); put("atencao", "atenção"); put("solucao", "solução");
        put("funcao", "função"); put("funcoes", "funções"); put("edicao", "edição"); put("criacao", "criação");
        put("protecao", "proteção"); put("permissao", "permissão"); put("conexao", "conexão"); put("sessao", "sessão");
        put("acao", "ação"); put("acoes", "ações"); put("posicao", "posição"); put("direcao", "direção");
        put("esta", "está"); put("estao", "estão"); put("sao", "são"); put("tem", "tem");
        put("tava", "estava"); put("sera", "será"); put("sera?", "será?"); put("vo", "vou");
        put("ce", "você");
    }

    private static void put(String k, String v) { REPLACEMENTS.put(k, v); }

    /**
     * Only the first whitespace-separated token counts, in lower case: "G oi" and "g" both return
     * true, and null or blank returns false.
     */
    public static boolean isSupportedChatCommand(String commandNoSlash) {
        if (commandNoSlash == null || commandNoSlash.isBlank()) return false;
        String first = commandNoSlash.trim().split("\\s+", 2)[0].toLowerCase(Locale.ROOT);
        return CHAT_COMMANDS.contains(first);
    }

    /**
     * Splits a command into the part kept as typed and its message. A private message keeps its
     * target player too: "msg fulano vc ta" gives "msg fulano" and "vc ta".
     */
    public static String[] splitCommand(String commandNoSlash) {
        // A limit of 2 keeps the whole message, with its inner spaces, in the second element.
        String[] parts = commandNoSlash.trim().split("\\s+", 2);
        // Non-private commands, and commands with no message at all, return this split unchanged.
        if (parts.length < 2 || !PRIVATE_COMMANDS.contains(parts[0].toLowerCase(Locale.ROOT))) return parts;
        String[] rest = parts[1].split("\\s+", 2);
        // A target with no message, as in "msg fulano", yields the one-element array ["fulano"],
        // which correctCommand treats as nothing to correct.
        return rest.length < 2 ? rest : new String[]{parts[0] + " " + rest[0], rest[1]};
    }

    /**
     * Does not check the command against CHAT_COMMANDS; it only splits the text and corrects the
     * message part.
     */
    public static String correctCommand(String commandNoSlash, CorrectorConfig cfg) {
        String raw = commandNoSlash == null ? "" : commandNoSlash.trim();
        String[] parts = splitCommand(raw);
        // When there is no message the argument comes back exactly as given, untrimmed and
        // possibly null: "g" and "msg fulano" are returned unchanged.
        if (parts.length < 2) return commandNoSlash;
        String cmd = parts[0];
        String msg = parts[1];
        return cmd + " " + correct(msg, cfg);
    }

    /**
     * Only the local pipeline runs here; cfg.engine, language and the endpoint settings are not
     * read.
     */
    public static String correct(String input, CorrectorConfig cfg) {
        return correctLocal(input, cfg);
    }

    /**
     * A null input gives "", and text starting with "/" is returned trimmed but otherwise
     * untouched.
     */
    public static String correctLocal(String input, CorrectorConfig cfg) {
        if (input == null) return "";
        String text = input.trim();
        if (text.isEmpty()) return text;
        if (text.startsWith("/")) return text;

        // URLs become " §URLn§ " tokens before any rewriting, so word corrections, lowercasing and
        // punctuation fixes cannot alter them. The spaces around each token keep it apart from the
        // text next to it.
        List<String> urls = new ArrayList<>();
        Matcher urlMatcher = URL.matcher(text);
        StringBuffer protectedText = new StringBuffer();
        while (urlMatcher.find()) {
            String token = " §URL" + urls.size() + "§ ";
            urls.add(urlMatcher.group());
            urlMatcher.appendReplacement(protectedText, Matcher.quoteReplacement(token));
        }
        urlMatcher.appendTail(protectedText);
        text = protectedText.toString();

        text = normalizeSpaces(text);
        text = splitCamelJoinedCommon(text);
        // Corrections run before smartLowercase so matchCase still sees the original capitals; an
        // all-caps message gets all-caps replacements, which are then lowered with the rest.
        if (cfg.accents) text = applyWordCorrections(text);
        text = smartLowercase(text);
        text = normalizeSpaces(text);

        // SAFE stops after the word corrections. STRONG adds phrase fixes and the basic comma
        // rules. PRO also adds time-word commas, sentence splitting and vocative commas.
        if (cfg.mode == CorrectorConfig.Mode.STRONG || cfg.mode == CorrectorConfig.Mode.PRO) {
            text = fixCommonPhrases(text);
            text = addSmartCommas(text, cfg.mode == CorrectorConfig.Mode.PRO);
        }
        if (cfg.mode == CorrectorConfig.Mode.PRO) {
            text = splitLongRunOnSentences(text);
            text = addVocativeCommas(text);
        }

        // These steps run in every mode and after all insertions, so doubled or misplaced marks
        // are cleaned up before capitals and the final mark are decided.
        text = fixPunctuationSpacing(text);
        text = capitalizeSentences(text);
        text = finishSentence(text);

        // URLs are restored after capitalization, so each link keeps its original case.
        text = restoreUrls(text, urls);
        return text.trim();
    }

    /**
     * Differs from correctLocal: there is no URL protection, no blank or slash check and no
     * all-caps lowering. Phrase fixes run in every mode, while commas, sentence splits and
     * vocatives run only in PRO, using the PRO comma rules.
     */
    public static String polishAfterApi(String input, CorrectorConfig cfg) {
        String text = normalizeSpaces(input == null ? "" : input);
        if (cfg.accents) text = applyWordCorrections(text);
        text = fixCommonPhrases(text);
        if (cfg.mode == CorrectorConfig.Mode.PRO) {
            text = addSmartCommas(text, true);
            text = splitLongRunOnSentences(text);
            text = addVocativeCommas(text);
        }
        text = fixPunctuationSpacing(text);
        text = capitalizeSentences(text);
        text = finishSentence(text);
        return text.trim();
    }

    /**
     * Turns tabs and similar whitespace into spaces, collapses runs of spaces, and pulls
     * punctuation back onto the previous word. It then puts one space after each mark unless the
     * mark sits between digits: "oi ,tudo" becomes "oi, tudo", while "2,5" and "10:30" stay as
     * they are.
     */
    private static String normalizeSpaces(String s) {
        return s.replaceAll("[\\t\\x0B\\f\\r]+", " ")
                .replaceAll(" {2,}", " ")
                .replaceAll("\\s+([,.;:!?])", "$1")
                .replaceAll("([,.;:!?])(?=\\S)(?!(?<=\\d[,.:])\\d)", "$1 ")
                .trim();
    }

    /**
     * There is no case-insensitive flag, so the prefix must be all lower case and the suffix
     * exactly "Ja", "Nao" or "Voce"; "EstouJa" and "estouja" are left alone.
     */
    private static String splitCamelJoinedCommon(String s) {
        // Ex.: "estouJa" -> "estou já".
        s = s.replaceAll("(?u)\\b([a-záàâãéêíóôõúç]+)(Ja)\\b", "$1 já");
        s = s.replaceAll("(?u)\\b([a-záàâãéêíóôõúç]+)(Nao)\\b", "$1 não");
        s = s.replaceAll("(?u)\\b([a-záàâãéêíóôõúç]+)(Voce)\\b", "$1 você");
        return s;
    }

    /**
     * Looks up each single word by its accent-free, lower-case form and leaves words with no entry
     * unchanged. matchCase copies the capitals over, so "Vc" becomes "Você" and "VC" becomes
     * "VOCÊ".
     */
    private static String applyWordCorrections(String s) {
        Matcher m = WORD.matcher(s);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String original = m.group();
            String key = strip(original).toLowerCase(Locale.ROOT);
            String replacement = REPLACEMENTS.getOrDefault(key, original);
            m.appendReplacement(out, Matcher.quoteReplacement(matchCase(original, replacement)));
        }
        m.appendTail(out);
        String text = out.toString();
        // Frases com espaço
        for (Map.Entry<String, String> e : REPLACEMENTS.entrySet()) {
            // A key containing a space can never equal a single WORD token, so these keys are
            // applied over the whole text instead, case-insensitively and without matching case.
            if (e.getKey().contains(" ")) {
                text = text.replaceAll("(?iu)\\b" + Pattern.quote(e.getKey()) + "\\b", Matcher.quoteReplacement(e.getValue()));
            }
        }
        return text;
    }

    /**
     * The test covers the whole message, so a single lower-case letter anywhere keeps every
     * capital. Text with no letters also passes the test, but lowering leaves it unchanged.
     */
    private static String smartLowercase(String s) {
        // Texto todo em CAPS com mais de 3 caracteres vira minúsculo; textos curtos como "IP" ficam.
        if (s.equals(s.toUpperCase(Locale.ROOT)) && s.length() > 3) return s.toLowerCase(Locale.ROOT);
        return s;
    }

    /**
     * Matching ignores case, but only the captured groups keep the typed case: "Isso e" becomes
     * "Isso é" and "Agente" becomes "a gente".
     */
    private static String fixCommonPhrases(String s) {
        s = s.replaceAll("(?iu)\\b(aqui) e\\b", "$1 é");
        s = s.replaceAll("(?iu)\\b(isso) e\\b", "$1 é");
        s = s.replaceAll("(?iu)\\b(ele|ela|você|voce|isso|aquilo|aqui|ali) e\\b", "$1 é");
        s = s.replaceAll("(?iu)\\bnao tenho\\b", "não tenho");
        s = s.replaceAll("(?iu)\\b(n tenho)\\b", "não tenho");
        s = s.replaceAll("(?iu)\\bnois\\b", "nós");
        s = s.replaceAll("(?iu)\\bagente\\b", "a gente");
        s = s.replaceAll("(?iu)\\bdenovo\\b", "de novo");
        return s;
    }

    /**
     * The first two rules put a comma before a conjunction, so "vou mas volto" becomes "vou, mas
     * volto". The third adds a comma before a pronoun that follows an 8 to 80 character clause
     * with no punctuation, opened by se, quando or similar: "se você quiser muito eu vou" becomes
     * "se você quiser muito, eu vou".
     */
    private static String addSmartCommas(String s, boolean pro) {
        s = s.replaceAll("(?iu)\\s+(mas|porém|porem|entretanto|só que)\\s+", ", $1 ");
        s = s.replaceAll("(?iu)\\s+(porque|pois|então)\\s+", ", $1 ");
        s = s.replaceAll("(?iu)\\b(se|quando|enquanto|depois que|antes que)\\s+([^,.!?]{8,80}?)\\s+(eu|você|voce|ele|ela|nós|nos|a gente)\\b", "$1 $2, $3");
        // PRO puts a comma after time and place words, then drops the second comma when depois,
        // agora, aqui or ali already follows a comma: "hoje agora vou" becomes "hoje, agora, vou"
        // and then "hoje, agora vou".
        if (pro) {
            s = s.replaceAll("(?iu)\\b(hoje|amanhã|amanha|ontem|agora|depois|ali|aqui)\\s+", "$1, ");
            s = s.replaceAll("(?iu),\\s+(depois|agora|aqui|ali),", ", $1");
        }
        return s.replaceAll(" {2,}", " ");
    }

    private static String splitLongRunOnSentences(String s) {
        // Separa ideias ligadas sem conectivo após palavras como "beleza" ou vocativos.
        s = s.replaceAll("(?iu)\\b(beleza|ok|certo|fechou|valeu)\\s+(?=[a-záàâãéêíóôõúç])", "$1. ");
        s = s.replaceAll("(?iu)\\b(papai)\\s+(aqui)\\b", "$1. $2");
        // Unlike the closing-word rule, these words also split before an upper-case letter, so
        // "mano Vem" becomes "mano. Vem".
        s = s.replaceAll("(?iu)\\b(boba|bobo|mano|cara|chat)\\s+(?=[A-Za-záàâãéêíóôõúç])", "$1. ");
        return s;
    }

    /**
     * For each vocative, a comma is added after it at the start of the text or of a sentence, and
     * before it at the end: "mano vem cá" becomes "mano, vem cá" and "vem cá mano" becomes "vem
     * cá, mano". Entries are quoted, so a two-word entry matches only with exactly one space.
     */
    private static String addVocativeCommas(String s) {
        for (String v : VOCATIVES) {
            String p = Pattern.quote(v);
            s = s.replaceAll("(?iu)(^|[.!?]\\s+)(" + p + ")\\s+", "$1$2, ");
            s = s.replaceAll("(?iu)\\s+(" + p + ")($|[.!?])", ", $1$2");
        }
        return s;
    }

    private static String fixPunctuationSpacing(String s) {
        // These are the same spacing rules as normalizeSpaces, run again because the comma and
        // period insertions can leave marks beside spaces or other marks.
        s = s.replaceAll("\\s+([,.;:!?])", "$1");
        // A mark between two digits, as in "10:30" or "2,5", gets no space.
        s = s.replaceAll("([,.;:!?])(?=\\S)(?!(?<=\\d[,.:])\\d)", "$1 ");
        // These two lines collapse doubled marks left by earlier insertions: ",," becomes ", " and
        // ". . ." becomes ".".
        s = s.replaceAll(",\\s*,+", ", ");
        s = s.replaceAll("\\.(\\s*\\.)+", ".");
        // Every whitespace run, newlines included, becomes a single space, so the result is one
        // line.
        s = s.replaceAll("\\s+", " ");
        // Removes a comma placed right after não, in any case: "Não, vou" becomes "Não vou".
        s = s.replaceAll("(?iu)\\b(nao|não),\\s+", "$1 ");
        return s.trim();
    }

    /**
     * Only raises letters and never lowers them. capNext starts true, so the first letter of the
     * text is capitalized.
     */
    private static String capitalizeSentences(String s) {
        StringBuilder b = new StringBuilder(s.length());
        boolean capNext = true;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (capNext && Character.isLetter(c)) {
                b.append(Character.toUpperCase(c));
                capNext = false;
            } else {
                b.append(c);
            }
            // capNext stays set until a letter appears, so "ok. 3 vezes" becomes "Ok. 3 Vezes". A dot
            // inside a number, as in "1.20", ends no sentence.
            if (c == '!' || c == '?' || (c == '.' && !(i + 1 < s.length() && Character.isDigit(s.charAt(i + 1))))) capNext = true;
        }
        return b.toString();
    }

    /**
     * The checks run in order and the first match wins. A final ".", "!", "?" or "…", or trailing
     * laughter, leaves the text alone. A question word anywhere adds "?", so "como foi boa" gets
     * "?" rather than "!". A praise word adds "!", and anything else gets ".".
     */
    private static String finishSentence(String s) {
        if (s.matches(".*[.!?…]$")) return s;
        if (s.matches("(?iu).*(kkk+|haha+|rsrs+)$")) return s;
        if (s.matches("(?iu).*\\b(quem|quando|onde|qual|quais|quanto|como|por que|pq)\\b.*")) return s + "?";
        if (s.matches("(?iu).*\\b(parabéns|boa|nice|top|brabo|gg)\\b.*")) return s + "!";
        return s + ".";
    }

    /**
     * Placeholders are replaced by their index in the list, and quoteReplacement keeps any "$" or
     * "\" inside a URL literal.
     */
    private static String restoreUrls(String s, List<String> urls) {
        for (int i = 0; i < urls.size(); i++) {
            // The placeholder may have been lower-cased or capitalized by earlier steps.
            s = s.replaceAll("(?i)" + Pattern.quote("§URL" + i + "§"), Matcher.quoteReplacement(urls.get(i)));
        }
        return s;
    }

    /**
     * Decomposes accented letters and drops the combining marks, so "Não" gives "Nao" and "você"
     * gives "voce"; callers lower-case the result.
     */
    private static String strip(String s) {
        String n = Normalizer.normalize(s, Normalizer.Form.NFD);
        return n.replaceAll("\\p{M}+", "").replace('ç', 'c').replace('Ç', 'C');
    }

    /**
     * An all-caps original longer than one character gives all-caps output. Otherwise only the
     * first letter's case is copied. The length check means a lone "N" gives "Não", not "NÃO".
     */
    private static String matchCase(String original, String repl) {
        if (original.equals(original.toUpperCase(Locale.ROOT)) && original.length() > 1) return repl.toUpperCase(Locale.ROOT);
        if (Character.isUpperCase(original.charAt(0))) return Character.toUpperCase(repl.charAt(0)) + repl.substring(1);
        return repl;
    }
}
