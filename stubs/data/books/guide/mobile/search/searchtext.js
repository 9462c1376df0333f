{
 "pages": {
  "page": [
   {
    "@ID": 1,
    "#text": "Welcome to the reader guide. This publication shows how pages, links and search work."
   },
   {
    "@ID": 2,
    "#text": "Links take you elsewhere. Tap the box to jump to page four, open the example website or watch the video."
   },
   {
    "@ID": 3,
    "#text": "This wide spread shows two pages side by side across the whole screen."
   },
   {
    "@ID": 4,
    "#text": "Bookmarks and the table of contents help you find your way back to any page."
   }
  ]
 }
}
