{
 "name": "Issue 1",
 "ident": "issue-01",
 "type": "magazine",
 "size": {
  "width": 600,
  "height": 800
 },
 "pageCount": 3,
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
   "BGColor": "#F29D9D"
  },
  "2": {
   "BGColor": "#D36969"
  },
  "3": {
   "BGColor": "#B53F3F"
  }
 },
 "toc": {
  "children": [
   {
    "name": "Page 1",
    "page": 1
   },
   {
    "name": "Page 2",
    "page": 2
   },
   {
    "name": "Page 3",
    "page": 3
   }
  ]
 },
 "visibility": {
  "search": true
 }
}
