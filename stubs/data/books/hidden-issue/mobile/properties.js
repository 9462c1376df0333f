{
 "name": "Hidden Issue",
 "ident": "hidden-issue",
 "type": "magazine",
 "size": {
  "width": 600,
  "height": 800
 },
 "pageCount": 1,
 "background": {
  "color": "#333333"
 },
 "page": {
  "defaults": {
   "width": 600,
   "height": 800,
   "BGColor": "#FFFFFF"
  },
  "1": {
   "BGColor": "#AEF29D"
  }
 },
 "toc": {
  "children": [
   {
    "name": "Page 1",
    "page": 1
   }
  ]
 }
}
