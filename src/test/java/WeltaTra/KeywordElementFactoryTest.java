/*
 * Checks KeywordElementFactory.createElement, which picks an element class from the rsb: keyword
 * name in a ParseContext. context builds a ParseContext from a name, a parent and alternating
 * attribute name and value pairs, and made returns the class of the element created. The tests
 * cover each known keyword, case-insensitive matching, rsb:script, a second call on the same
 * context, options with and without OpName, an unknown keyword, and an rsb:set without attr under
 * a field.
 */
package WeltaTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class KeywordElementFactoryTest {
    static ParseContext context(String name, ParseContext parent, String... attrs) {
        ParseContext context = new ParseContext(name, parent);
        // attrs must have an even length; an odd count would read past the end of the array.
        for (int i = 0; i < attrs.length; i += 2) {
            context.attributes.add(new ParseAttribute(attrs[i], attrs[i + 1]));
        }
        return context;
    }

    static Class<?> made(ParseContext context) throws Exception {
        return KeywordElementFactory.createElement(context).getClass();
    }

    @Test
    void makesTheElementOfEachKeyword() throws Exception {
        Class<?>[] kinds = {ParseHeaderElement.class, ParseNoteElement.class, ParseOptionElement.class, ParsePropertyElement.class,
            ParseBlockElement.class, ParseUnitElement.class, ParseMessageElement.class, ParseVariableElement.class, ParseCommentElement.class,
            ParseXmlElement.class, ParseGroupElement.class, ParseEntryElement.class, ParseFieldElement.class, ParseIncludeElement.class,
            ParsePartElement.class, ParseMapElement.class, ParseSetElement.class, ParseDataElement.class, ParseJumpElement.class,
            ParseNameElement.class, ParseOutputElement.class, ParseOperationElement.class, ParseNumberElement.class, ParseCommandElement.class,
            ParseTableElement.class, ParseUserElement.class, ParseUpdateElement.class, ParseWindowElement.class, ParseTextElement.class,
            ParseFormElement.class, ParseOptionsElement.class, ParseJoinElement.class, ParseCallElement.class, ParseIfElement.class,
            ParseJavaElement.class, ParseDefineElement.class, ParseYieldElement.class};
        for (Class<?> kind : kinds) {
            // The keyword is the class name without Parse and Element, so ParseIfElement gives If;
            // the upper-case RSB: prefix shows that matching ignores case.
            String name = kind.getSimpleName().replaceAll("^Parse|Element$", "");
            assertEquals(kind, made(context("RSB:" + name, null)));
        }
        // rsb:script is accepted and gives ParseUnknownElement instead of an error.
        assertEquals(ParseUnknownElement.class, made(context("rsb:script", null)));
        ParseContext made = context("rsb:if", null);
        // The first call on this context returns an element; the second call on the same context
        // returns null.
        made(made);
        assertNull(KeywordElementFactory.createElement(made));
    }

    @Test
    void makesOptionsWithOpAttributesAnOperationBlock() throws Exception {
        // Without OpName, rsb:options gives ParseOptionsElement.
        assertEquals(ParseOptionsElement.class, made(context("rsb:options", null, "name", "x")));
        assertEquals(ParseBlockElement.class, made(context("rsb:options", null, "name", "x", "OpName", "list")));
    }

    @Test
    void rejectsUnknownKeywordsAndSetsWithoutAttr() throws Exception {
        ParseException e = assertThrows(ParseException.class, () -> made(context("rsb:Bogus", null)));
        assertEquals("rsb:parse", e.getCode());
        // The code is rsb:parse, and the message shows the keyword in lower case.
        assertEquals("Could not recognize the keyword 'rsb:bogus'. Please verify the keyword name.", e.getMessage());
        ParseContext field = context("rsb:field", null, "name", "Id");
        made(field);
        // A set under a field that has only value and no attr is rejected.
        assertThrows(ParseException.class, () -> made(context("rsb:set", field, "value", "x")));
    }
}
