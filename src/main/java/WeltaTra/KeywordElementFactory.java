/*
 * Maps the keyword of a parse context to a newly built parse element and attaches that element to
 * the context. The single static method returns early when the context already holds an element,
 * then checks the context's name with KeywordValidator. It then tests the keyword against each
 * element class's KEYWORDS in a fixed order and builds the first match. The options keyword is
 * split by its attributes into a plain options element or an operation block, keywords known only
 * to KeywordRegistry become unknown elements, and anything else is rejected. The new element is
 * stored in the context before a ParseParentElement parent, if there is one, is told of the child.
 */
package WeltaTra;

import java.util.Enumeration;

/**
 * Creates a {@link ParseElement} based on a context.
 */
public class KeywordElementFactory {
  /**
   * Construct the appropriate {@link ParseElement} belonging
   * to this keyword.
   * @return null if the context already has an element,
   *         or an instance of {@link ParseElement}, indicating
   *         a successful construction of the parse-element.
   *         The constructed element is set as the context's element.
   * @throws ParseException if factorisation encountered wrong input
   */
  public static ParseElement createElement (ParseContext context) throws ParseException 
  {
    // elem stays null only until a branch of the chain below assigns it; every path through the
    // chain either assigns it or throws.
    ParseElement elem = null;
    // The keyword drives the dispatch chain, while the validation below checks getName(); the two
    // values are read through separate accessors.
    String      keyword = context.getKeyword ();
    
    // no need to do this if the element is already found
    if (context.element != null)
      return null;
    
    // Validation runs only after the early return, so a context that already has an element is
    // never rejected here, whatever its name.
    if (!KeywordValidator.isValidKeyword (context.getName()))
    {
      // The exception carries the "rsb:parse" code, a message quoting the name, and the context
      // itself.
      throw new ParseException ("rsb:parse", 
        "Could not recognize the keyword '" + context.getName() + "'. "
      + "Please verify the keyword name.",
        context);
    }
    
    // The order of these tests matters: the first class whose KEYWORDS matches wins. If two
    // patterns matched the same keyword, the class earlier in this chain would be built, so moving
    // a branch can change which element a keyword yields.
    if (ParseHeaderElement.KEYWORDS.matches (keyword))
    	elem = new ParseHeaderElement (context);
    else
    if (ParseNoteElement.KEYWORDS.matches (keyword))
    	elem = new ParseNoteElement (context);
    else
      if (ParseOptionElement.KEYWORDS.matches (keyword))
      	elem = new ParseOptionElement (context);
      else
        if (ParsePropertyElement.KEYWORDS.matches (keyword))
        	elem = new ParsePropertyElement (context);
        else
          if (ParseBlockElement.KEYWORDS.matches (keyword))
          	elem = new ParseBlockElement (context);
          else
            if (ParseUnitElement.KEYWORDS.matches (keyword))
            	elem = new ParseUnitElement (context);
            else
              if (ParseMessageElement.KEYWORDS.matches (keyword))
              	elem =  new ParseMessageElement (context);
              else
                if (ParseVariableElement.KEYWORDS.matches (keyword))
                	elem = new ParseVariableElement (context);
                else
                  if (ParseCommentElement.KEYWORDS.matches (keyword))
                  	elem = new ParseCommentElement (context);
                  else
                    if (ParseXmlElement.KEYWORDS.matches (keyword))
                    	elem = new ParseXmlElement (context);
                    else
                      if (ParseGroupElement.KEYWORDS.matches (keyword))
                      	elem =new ParseGroupElement (context);
                      else
                        if (ParseEntryElement.KEYWORDS.matches (keyword))
                        	elem = new ParseEntryElement (context);
                        else
                          if (ParseFieldElement.KEYWORDS.matches (keyword))
                          	elem = new ParseFieldElement (context);
                          else
                            if (ParseIncludeElement.KEYWORDS.matches (keyword))
                            	elem = new ParseIncludeElement (context);
                            else
                              if (ParsePartElement.KEYWORDS.matches (keyword))
                              	elem = new ParsePartElement (context);
                              else
                                if (ParseMapElement.KEYWORDS.matches (keyword))
                                	elem =new ParseMapElement (context);
                                else
                                  if (ParseSetElement.KEYWORDS.matches (keyword))
                                  	elem = new ParseSetElement (context);
                                  else
                                    if (ParseDataElement.KEYWORDS.matches (keyword))
                                    	elem = new ParseDataElement (context);
                                    else
                                      if (ParseJumpElement.KEYWORDS.matches (keyword))
                                      	elem = new ParseJumpElement (context);
                                      else
                                        if (ParseNameElement.KEYWORDS.matches (keyword))
                                        	elem = new ParseNameElement (context);
                                        else
                                          if (ParseOutputElement.KEYWORDS.matches (keyword))
                                          	elem = new ParseOutputElement (context);
                                          else
                                            if (ParseOperationElement.KEYWORDS.matches (keyword))
                                            	elem = new ParseOperationElement (context);
                                            else
                                              if (ParseNumberElement.KEYWORDS.matches (keyword))
                                              	elem = new ParseNumberElement (context);
                                              else
                                                if (ParseCommandElement.KEYWORDS.matches (keyword))
                                                	elem = new ParseCommandElement (context);
                                                else
                                                  if (ParseTableElement.KEYWORDS.matches (keyword))
                                                  	elem = new ParseTableElement (context);
                                                  else
                                                    if (ParseUserElement.KEYWORDS.matches (keyword))
                                                    	elem = new ParseUserElement (context);
                                                    else
                                                      if (ParseUpdateElement.KEYWORDS.matches (keyword))
                                                      	elem = new ParseUpdateElement (context);
                                                      else
                                                        if (ParseWindowElement.KEYWORDS.matches (keyword))
                                                        	elem = new ParseWindowElement (context);
                                                        else
                                                          if (ParseTextElement.KEYWORDS.matches (keyword))
                                                          	elem = new ParseTextElement (context);
                                                          else
                                                            if (ParseFormElement.KEYWORDS.matches (keyword))
                                                            	elem = new ParseFormElement (context);
                                                            else
                                                              if (ParseOptionsElement.KEYWORDS.matches (keyword))
                                                              {
                                                              	// decide whether <options> is the plain keyword
                                                              	// or an operation block replacement.
                                                              	// this is true if there is an attribute whose name starts with "op"
                                                              	boolean isOp = false;
                                                              	// Scans the context's attributes for a name whose
                                                              	// lowercase form begins with "op". For example,
                                                              	// "Operation" gives "operation" and sets isOp, while
                                                              	// "name" leaves it false. The test is a plain prefix
                                                              	// test, so "optional" also counts.
                                                              	Enumeration attribs = context.attributes.elements ();
                                                              	// The loop ends either when the attributes run out
                                                              	// or at the first matching name.
                                                              	while (attribs.hasMoreElements ())
                                                              	{
                                                              		// Each value is cast to ParseAttribute, so the
                                                              		// attributes container must hold only ParseAttribute
                                                              		// instances or this cast throws a
                                                              		// ClassCastException.
                                                              		ParseAttribute attrib = (ParseAttribute)attribs.nextElement ();
                                                              		// toLowerCase makes the test ignore case, so names
                                                              		// starting with "OP", "Op" or "op" all match.
                                                              		if (attrib.getName ().toLowerCase ().startsWith ("op"))
                                                              		{
                                                              			// Setting the flag here chooses the operation-block
                                                              			// form for the whole element, whatever the other
                                                              			// attributes are.
                                                              			isOp = true;
                                                              			// One matching attribute decides the case, so the
                                                              			// remaining attributes need not be scanned.
                                                              			break;
                                                              		}
                                                              	}
                                                              	
                                                              	// With no attributes at all the loop never runs,
                                                              	// isOp stays false, and a plain options element is
                                                              	// made.
                                                              	if (!isOp)
                                                              		elem = new ParseOptionsElement (context);
                                                              	else
                                                              	{
                                                              		// The operation form reuses the block element type
                                                              		// rather than a class of its own; the flag set next
                                                              		// is what sets it apart.
                                                              		ParseBlockElement opEl = new ParseBlockElement (context);
                                                                  // Without this call the element would be built
                                                                  // exactly as in the ParseBlockElement branch further
                                                                  // up the chain.
                                                                  opEl.setOperationBlock (true);
                                                                  // The block is stored into elem like any other
                                                                  // element, so the shared steps after the chain apply
                                                                  // to it unchanged.
                                                                  elem = opEl;
                                                              	}
                                                              }
                                                              else
                                                                if (ParseJoinElement.KEYWORDS.matches (keyword))
                                                                	elem = new ParseJoinElement (context);
                                                                else
                                                                  if (ParseCallElement.KEYWORDS.matches (keyword))
                                                                  	elem = new ParseCallElement (context);
                                                                  else
                                                                    if (ParseIfElement.KEYWORDS.matches (keyword))
                                                                    	elem = new ParseIfElement (context);
                                                                    else
                                                                      if (ParseJavaElement.KEYWORDS.matches (keyword))
                                                                      	elem = new ParseJavaElement (context);
                                                                      else
                                                                        if (ParseDefineElement.KEYWORDS.matches (keyword))
                                                                        	elem = new ParseDefineElement (context);
                                                                        else
                                                                          if (ParseYieldElement.KEYWORDS.matches (keyword))
                                                                          	elem = new ParseYieldElement (context);
                                                                          else
                                                                            if (KeywordRegistry.getKeywords ().containsKey (keyword))
                                                                            	elem = new ParseUnknownElement (context);
                                                                            else
                                                                            {
                                                                              // Reached only when no KEYWORDS pattern matched and
                                                                              // KeywordRegistry has no entry for the keyword. This
                                                                              // message quotes the keyword, unlike the earlier
                                                                              // one, which quotes the name.
                                                                              throw new ParseException ("rsb:parse", 
                                                                                "Could not recognize the keyword '" + keyword + "'. "
                                                                              + "Please verify the keyword name.",
                                                                                context);
                                                                            }
    
    // The element is stored before the parent is notified, so onChildAdded receives a context
    // whose element is already set. A later call with this same context then takes the early null
    // return instead of building a second element.
    context.element = elem;
    
    // notify parent about new child
    if (context.getParent () != null && context.getParent ().element instanceof ParseParentElement)
    {
    	((ParseParentElement)context.getParent ().element).onChildAdded (context);
    }

    // elem is never null here, because every branch above either built an element or threw; null
    // is returned only by the early exit for a context that already had an element.
    return elem;
  }
}
