{
 "pages": {
  "page": [
   {
    "@ID": 1,
    "#text": "The first issue of the demo magazine opens with the news."
   },
   {
    "@ID": 2,
    "#text": "Interviews with readers fill the middle pages."
   },
   {
    "@ID": 3,
    "#text": "Letters and the next issue close the magazine."
   }
  ]
 }
}
